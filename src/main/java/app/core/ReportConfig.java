/*
 * Holds an app's report settings, built through Builder and persisted with only its encoded
 * columns and the enabled flag annotated. The private constructor copies the plaintext values and
 * derives each encoded column with Codec.encode. An instance made by the no-argument constructor
 * starts with empty plaintext fields. Its getters then decode the encoded columns with
 * Codec.decode on first use and cache the result back into the plain field. Hashing and equality
 * read the plaintext fields directly.
 */
package app.core;

import android.text.TextUtils;

/**
 * SDK基础信息模块
 *
 */
@DbTable(name = "a")
public class ReportConfig {
    /**
     * APPID
     */
    public String appId;

    /**
     * app名称
     */
    public String appName;
    /**
     * app名称加密存储
     */
    @DbColumn(name = "a2", type = 6)
    public String encryptedAppName;


    /**
     * app的versionName
     */
    @DbColumn(name = "a1", type = 6)
    public String encryptedAppVersion;
    public String appVersion;
    /**
     * 用来标识sdk本身
     */
    @DbColumn(name = "a3", type = 6)
    public String encryptedSdkVersion;
    public String sdkVersion;

    /**
     * Stored as 1 or 0 rather than a boolean; the private constructor maps Builder.enabled true to
     * 1 and false to 0.
     */
    @DbColumn(name = "a6", type = 2)
    public int enabled = 1;

    @DbColumn(name = "a5", type = 6)
    public String encryptedChannel;
    public String channel;

    @DbColumn(name = "a4", type = 6)
    public String encryptedPackages;
    /**
     * Null until set by the constructor or decoded by getPackages; the constructor stores the
     * builder's array without another copy.
     */
    public String[] packages = null;


    /**
     * Plaintext fields are copied from the builder first, and the encoded columns are derived from
     * them. Only the encoded columns and "enabled" carry DbColumn annotations.
     */
    private ReportConfig(Builder builder) {
        this.appId = builder.appId;
        this.appName = builder.appName;
        this.appVersion = builder.appVersion;
        this.sdkVersion = builder.sdkVersion;
        this.enabled = builder.enabled ? 1 : 0;
        this.channel = builder.channel;
        this.packages = builder.packages;

        // 加密存储app_name
        this.encryptedAppName = Codec.encode(this.appName);
        // 加密存储appVersion
        this.encryptedAppVersion = Codec.encode(this.appVersion);
        // 加密存储sdkVersion
        this.encryptedSdkVersion = Codec.encode(this.sdkVersion);
        // 加密存储packages
        String packageString = null;
        // Each entry gets a trailing separator, so {"a","b"} becomes "a;b;" before encoding; a
        // null array leaves packageString null.
        if (packages != null) {
            try {
                StringBuilder sb = new StringBuilder();
                for (String p : packages) {
                    sb.append(p).append(";");
                }
                packageString = sb.toString();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        this.encryptedPackages = Codec.encode(packageString);
        this.encryptedChannel = Codec.encode(this.channel);
    }

    /**
     * 获取使用的packages<br/>
     * 1，首先获取明文<br/>
     * 2，如果明文为空，解密
     *
     * @return
     */
    public final String[] getPackages() {
        // Decoding runs only when the plain array is null or empty and an encoded value exists;
        // the decoded array then replaces the field, so later calls skip the decode.
        if (this.packages == null || this.packages.length == 0) {
            if (!TextUtils.isEmpty(encryptedPackages)) {
                String packageString = Codec.decode(encryptedPackages);
                String[] packages = null;
                try {
                    // String.split drops trailing empty strings, so "a;b;" from the constructor
                    // splits back to {"a","b"}.
                    packages = packageString.split(";");
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                this.packages = packages;
            }
        }
        // A clone is returned so callers cannot change the cached array.
        return (String[]) this.packages.clone();
    }


    @Override
    public int hashCode() {
        // Only appVersion, appId, appName and packages feed the hash, read straight from the
        // fields rather than through the decoding getters, so the result depends on whether those
        // getters have already filled the fields.
        HashBuilder hashcodeBuilder = new HashBuilder();
        hashcodeBuilder.append(this.appVersion);
        hashcodeBuilder.append(this.appId);
        hashcodeBuilder.append(this.appName);
        hashcodeBuilder.append(this.packages);
        return hashcodeBuilder.hash;
    }

    /**
     * Leaves enabled at 1 and every plaintext field null, so the getters fall back to the encoded
     * columns.
     */
    public ReportConfig() {

    }

    /**
     * 获取app的版本号
     *
     * @return
     */
    public final String getAppVersion() {
        if (TextUtils.isEmpty(this.appVersion)) {
            if (!TextUtils.isEmpty(encryptedAppVersion)) {
                this.appVersion = Codec.decode(this.encryptedAppVersion);
            }
        }
        return this.appVersion;
    }

    /**
     * 获取app的名字
     *
     * @return
     */
    public final String getAppName() {
        if (TextUtils.isEmpty(this.appName)) {
            if (!TextUtils.isEmpty(encryptedAppName)) {
                this.appName = Codec.decode(this.encryptedAppName);
            }
        }
        return this.appName;
    }

    public final String getChannel() {
        // A decoded channel is cached; if both forms are empty the field is set to "standard", so
        // this getter never returns null or an empty channel.
        if (TextUtils.isEmpty(channel) && !TextUtils.isEmpty(encryptedChannel)) {
            this.channel = Codec.decode(encryptedChannel);
        }
        if (TextUtils.isEmpty(channel)) {
            channel = "standard";
        }
        return this.channel;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }

        if (object == this) {
            return true;
        }

        if (ReportConfig.class != object.getClass()) {
            return false;
        }

        ReportConfig orderConfig = (ReportConfig) object;

        // Equality is decided by comparing hash values alone, so channel, sdkVersion and enabled
        // never affect it.
        return hashCode() == orderConfig.hashCode();
    }

    /**
     * SDK基础信息模块的构造器，流程性的返回当前Builder
     *
     */
    public static final class Builder {

        /**
         * APPID
         */
        public String appId;

        /**
         * app名称
         */
        public String appName;
        /**
         * app的versionName
         */
        public String appVersion;

        public String channel = "standard";

        public boolean enabled = true;

        /**
         * 用来标识sdk本身
         */
        public String sdkVersion;


        public String[] packages = null;

        /**
         * 构造器中配置参数
         *
         * @param appVersion appVersion
         * @param appName    appName，同时用作appId
         * @param sdkVersion sdkVersion
         */
        public Builder(String appVersion, String appName, String sdkVersion) {
            this.appName = appName;
            // appId starts as a copy of appName.
            this.appId = this.appName;
            this.sdkVersion = sdkVersion;
            this.appVersion = appVersion;
        }

        public final Builder setPackages(String[] packages) {
            if (packages != null) {
                // Cloning keeps the caller's later changes from reaching the config; a null
                // argument is ignored and keeps the current value.
                this.packages = packages.clone();
            }
            return this;
        }


        /**
         * 构造SDK基础信息模块
         *
         * @return
         */
        public final ReportConfig build() {
            try {
                // packages is the only value build checks; it fails when setPackages was never
                // given a non-null array.
                if (this.packages == null) {
                    throw new PatchException("sdk packages is null");
                }
                return new ReportConfig(this);
            } catch (Throwable t) {
                // Any throwable from the check or the constructor is rethrown unchanged, without
                // wrapping and without a throws clause.
                throw sneakyThrow(t);
            }
        }

        /**
         * 不声明受检异常，直接抛出
         */
        @SuppressWarnings("unchecked")
        private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            // The cast to the erased type parameter is unchecked, so any throwable, checked or
            // not, leaves this method; the RuntimeException return type only lets callers write
            // throw in front of the call.
            throw (T) t;
        }
    }
}
