/*
 * Downloads the body of an HttpRequest over HttpURLConnection, resuming from a byte offset, and
 * streams it to a DownloadListener chunk by chunk. The request supplies the URL, query parameters,
 * headers, optional body, timeouts and proxy. The HttpConnector holds the shared state: the
 * current position, an optional end position and a stopped flag that cancel sets from another
 * caller. start blocks until the stream ends, is stopped or fails, and then calls exactly one of
 * onFinish, onStop or onException.
 */
package app.core;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.List;
import java.util.Map;

public class DownloadTask {
    public HttpConnector task;
    
    public HttpRequest request;

    public interface DownloadListener {
        void onFinish();

        void onException(Throwable throwable);

        void onDownload(byte[] data, long position);

        void onStop();
    }

    public DownloadTask(HttpRequest requestParam) {
        this(requestParam, 0, -1, false);
    }
    
    /**
     * filePointer becomes the starting offset sent in the Range header, and fileLength becomes the
     * end position, where -1 means no limit; the one-argument constructor passes 0 and -1 to
     * download the whole body.
     */
    public DownloadTask(HttpRequest requestParam,long filePointer,long fileLength,boolean isReset) 
	{
		this.request = requestParam;
		this.task = new HttpConnector(this.request.connectionTimeout,this.request.soTimeout,this.request.proxy==null?null:this.request.proxy,isReset);
		this.task.endPosition = fileLength;
		this.task.position = filePointer;
	}
    
    /**
     * Only sets the flag; the read loop in start checks it before each read, so at most one more
     * chunk is delivered after the call.
     */
    public final void cancel() {
        this.task.stopped = true;
    }

    /**
     * A null listener returns before any connection is opened.
     */
    public final void start(DownloadListener listener) {
        InputStream in = null;
    	HttpConnector task = this.task;
        String url = this.request.getURL();
        boolean Ipflag = this.request.isIPRequest();
        String ip = this.request.getIPDNSName();
        Map<String, String> header = this.request.getRequestHead();
        Map<String, String> params = this.request.getParams();
        byte[] postContent = this.request.getEntityBytes();
        
        if (listener == null) {
        	return;
        }
        
        HttpURLConnection urlConnection = null;
        DataOutputStream out = null;
        try {
            boolean hasBody = false;
            // The encoded parameters are appended after a "?" only when buildQuery returns
            // non-null; otherwise the URL is used as it is.
            String parmas = HttpConnector.buildQuery(params);
            StringBuffer sb = new StringBuffer();
            sb.append(url);
            if (parmas != null) {
                sb.append("?");
                sb.append(parmas);
            }
            if (postContent != null && postContent.length > 0) {
                hasBody = true;
            }
            // Request properties such as the Range header must be set after the connection is
            // opened but before the body is written or connect is called.
            urlConnection = task.openConnection(sb.toString(), Ipflag, ip, header, hasBody);
            //设置文件指针位置
            urlConnection.setRequestProperty("RANGE", "bytes=" + task.position + "-");
            
            // A body is sent only for non-empty content, so a zero-length array is treated like no
            // body.
            if (hasBody) {
            	out = new DataOutputStream(urlConnection.getOutputStream());
                out.write(postContent);
                out.close();
            }
            urlConnection.connect();
            // Defaults to an empty string when the response has no gsid header; the value is used
            // only in the error for a failing status.
            String gsid = "";
            try {
          		Map<String, List<String>> headerFiledMap =  urlConnection.getHeaderFields();
          		if (headerFiledMap != null) {
          			List<String> list = headerFiledMap.get("gsid");
          			if (list != null && list.size() > 0) {
          				gsid = list.get(0);
          			}
          		}
          	} catch (Throwable e) {
          		// a missing gsid header is not an error
          	}
            int respCode = urlConnection.getResponseCode();
            // The body is read only for status 200 or 206; any other code is reported through
            // onException with the response message, code and gsid.
            if (!((respCode != 200) & (respCode != 206))) {
            	in = urlConnection.getInputStream();
                byte[] buf = new byte[1024];
                while (true) {
                    if (Thread.currentThread().isInterrupted() || task.stopped) {
                        break;
                    }
                    int len = in.read(buf, 0, buf.length);
                    // The limit is checked before the chunk just read is delivered. With
                    // endPosition 2048 and position reaching 2048, the next chunk is read and then
                    // dropped. With endPosition -1, only a non-positive read ends the loop.
                    if (len <= 0 || (task.endPosition != -1 && task.position >= task.endPosition)) {
                        break;
                    }
                    // A full 1024-byte chunk hands over the shared buffer itself, which the next
                    // read overwrites, so a listener that keeps the data must copy it; shorter
                    // chunks get their own array.
                    if (len == buf.length) {
                        listener.onDownload(buf, task.position);
                    } else {
                        byte[] msg = new byte[len];
                        System.arraycopy(buf, 0, msg, 0, len);
                        listener.onDownload(msg, task.position);
                    }
                    // The position passed to onDownload is the offset of the chunk's first byte;
                    // it advances only after the callback.
                    task.position += (long) len;
                }
                // A stopped task or an interrupted thread ends the loop early and is reported
                // through onStop.
                if (task.stopped || Thread.currentThread().isInterrupted()) {
                    listener.onStop();
                } else {
                    listener.onFinish();
                }
            } else {
            	listener.onException(new AuthException("网络异常原因：" + urlConnection.getResponseMessage() + " 网络异常状态码：" + respCode, gsid, task.requestTag));
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e2) {
                    ErrorReporter.reportError(e2, "ht", "mdr");
                } catch (Throwable throwable) {
                    ErrorReporter.reportError(throwable, "ht", "mdr");
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Throwable throwable) {
                    ErrorReporter.reportError(throwable, "ht", "mdr");
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable throwable) {
                    ErrorReporter.reportError(throwable, "ht", "mdr");
                }
            }
        } catch (Throwable e3) {
            // If onException itself throws, the stream and connection are closed and that
            // throwable propagates to the caller of start.
            try {
                listener.onException(e3);
            } catch (Throwable throwable4) {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e5) {
                        ErrorReporter.reportError(e5, "ht", "mdr");
                    } catch (Throwable throwable5) {
                        ErrorReporter.reportError(throwable5, "ht", "mdr");
                    }
                }
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Throwable throwable6) {
                        ErrorReporter.reportError(throwable6, "ht", "mdr");
                    }
                }
                if (out != null) {
                    try {
                        out.close();
                    } catch (Throwable throwable7) {
                        ErrorReporter.reportError(throwable7, "ht", "mdr");
                    }
                }
                throw throwable4;
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e4) {
                    ErrorReporter.reportError(e4, "ht", "mdr");
                } catch (Throwable throwable2) {
                    ErrorReporter.reportError(throwable2, "ht", "mdr");
                }
            }
            if (urlConnection != null) {
                try {
                    urlConnection.disconnect();
                } catch (Throwable throwable3) {
                    ErrorReporter.reportError(throwable3, "ht", "mdr");
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Throwable throwable8) {
                    ErrorReporter.reportError(throwable8, "ht", "mdr");
                }
            }
        }
    }
}
