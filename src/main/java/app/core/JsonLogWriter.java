package app.core;

import org.json.JSONObject;

/**
 * 输出jsonstring
 *
 */
public final class JsonLogWriter extends StreamLink {
    public StringBuilder mJsonStrBuilder = new StringBuilder();

    /**
     * 是否写第一行
     */
    public boolean mIsFirstLine = true;

    /**
     * 构造函数
     *
     * @param link next
     */
    public JsonLogWriter(StreamLink link) {
        super(link);
    }

    /**
     * 输出已收集的log，并清空
     *
     * @param data 未使用
     * @return json string bytes
     */
    @Override
    public final byte[] drain(byte[] data) {
        // The output has no surrounding brackets. Two writes give {"log":"a"},{"log":"b"}.
        // Resetting the first-line flag means the next batch starts without a leading comma.
        byte[] b = output = Codec.stringToBytes(mJsonStrBuilder.toString());
        mIsFirstLine = true;
        mJsonStrBuilder.delete(0, mJsonStrBuilder.length());
        return b;
    }

    /**
     * 追加一条log
     *
     * @param data log
     */
    @Override
    public final void write(byte[] data) {
        String line = Codec.bytesToString(data);
        if (mIsFirstLine) {
            mIsFirstLine = false;
        } else {
            mJsonStrBuilder.append(",");
        }
        // The line is written as a quoted JSON string, with quotes, backslashes and control
        // characters escaped.
        mJsonStrBuilder.append("{\"log\":").append(JSONObject.quote(line)).append("}");
    }
}
