/*
 * Holds one row of the WECHAT_CONFIG table: a nullable Long id, an int wechatVersionCode and ten
 * String fields. The field order matches the DAO's property ordinals. The DAO's readEntity calls
 * the twelve-argument constructor with cursor values in that same order. A new field must
 * therefore be placed consistently in the constructor, the DAO's Properties, createTable, both
 * bindValues and both readEntity. An id of null marks an object that has not been inserted; after
 * insert the DAO fills it in through setId.
 */
package com.branovik.yizhiyin.data.entity;

public class WechatConfig {

    /**
     * Null until inserted; after insert the DAO sets it to the generated row id.
     */
    public Long id;

    /**
     * A primitive int, so it starts at 0 after the empty constructor and is always written to the
     * database, even if it was never set.
     */
    public int wechatVersionCode;

    /**
     * Null string fields are stored as NULL columns and come back as null when read, never as
     * empty strings.
     */
    public String wechatVersionName;

    public String homeBottomTabId;

    public String homeSearchEdittextId;

    public String homeSearchListviewId;

    public String chatUsernameTextviewId;

    public String chatContentEdittextId;

    public String chatSwitchButtonId;

    public String chatMoreButtonId;

    public String chatVoiceTextviewId;

    public String chatVoiceReddotId;

    /**
     * After this constructor all ten strings are null and the version code is 0; callers or the
     * DAO then fill fields through setters.
     */
    public WechatConfig() {
    }

    /**
     * Ten String parameters are adjacent, so swapping two compiles silently. The DAO's readEntity
     * depends on this exact order matching cursor offsets 2 through 11.
     */
    public WechatConfig(Long id, int wechatVersionCode, String wechatVersionName,
                        String homeBottomTabId, String homeSearchEdittextId,
                        String homeSearchListviewId, String chatUsernameTextviewId,
                        String chatContentEdittextId, String chatSwitchButtonId,
                        String chatMoreButtonId, String chatVoiceTextviewId,
                        String chatVoiceReddotId) {
        this.id = id;
        this.wechatVersionCode = wechatVersionCode;
        this.wechatVersionName = wechatVersionName;
        this.homeBottomTabId = homeBottomTabId;
        this.homeSearchEdittextId = homeSearchEdittextId;
        this.homeSearchListviewId = homeSearchListviewId;
        this.chatUsernameTextviewId = chatUsernameTextviewId;
        this.chatContentEdittextId = chatContentEdittextId;
        this.chatSwitchButtonId = chatSwitchButtonId;
        this.chatMoreButtonId = chatMoreButtonId;
        this.chatVoiceTextviewId = chatVoiceTextviewId;
        this.chatVoiceReddotId = chatVoiceReddotId;
    }

    public String getChatContentEdittextId() {
        return chatContentEdittextId;
    }

    public String getChatMoreButtonId() {
        return chatMoreButtonId;
    }

    public String getChatSwitchButtonId() {
        return chatSwitchButtonId;
    }

    public String getChatUsernameTextviewId() {
        return chatUsernameTextviewId;
    }

    public String getChatVoiceReddotId() {
        return chatVoiceReddotId;
    }

    public String getChatVoiceTextviewId() {
        return chatVoiceTextviewId;
    }

    public String getHomeBottomTabId() {
        return homeBottomTabId;
    }

    public String getHomeSearchEdittextId() {
        return homeSearchEdittextId;
    }

    public String getHomeSearchListviewId() {
        return homeSearchListviewId;
    }

    public Long getId() {
        return id;
    }

    public int getWechatVersionCode() {
        return wechatVersionCode;
    }

    public String getWechatVersionName() {
        return wechatVersionName;
    }

    public void setChatContentEdittextId(String chatContentEdittextId) {
        this.chatContentEdittextId = chatContentEdittextId;
    }

    public void setChatMoreButtonId(String chatMoreButtonId) {
        this.chatMoreButtonId = chatMoreButtonId;
    }

    public void setChatSwitchButtonId(String chatSwitchButtonId) {
        this.chatSwitchButtonId = chatSwitchButtonId;
    }

    public void setChatUsernameTextviewId(String chatUsernameTextviewId) {
        this.chatUsernameTextviewId = chatUsernameTextviewId;
    }

    public void setChatVoiceReddotId(String chatVoiceReddotId) {
        this.chatVoiceReddotId = chatVoiceReddotId;
    }

    public void setChatVoiceTextviewId(String chatVoiceTextviewId) {
        this.chatVoiceTextviewId = chatVoiceTextviewId;
    }

    public void setHomeBottomTabId(String homeBottomTabId) {
        this.homeBottomTabId = homeBottomTabId;
    }

    public void setHomeSearchEdittextId(String homeSearchEdittextId) {
        this.homeSearchEdittextId = homeSearchEdittextId;
    }

    public void setHomeSearchListviewId(String homeSearchListviewId) {
        this.homeSearchListviewId = homeSearchListviewId;
    }

    /**
     * Setting this back to null makes the DAO's hasKey treat the object as new, so saving it again
     * would insert a second row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setWechatVersionCode(int wechatVersionCode) {
        this.wechatVersionCode = wechatVersionCode;
    }

    public void setWechatVersionName(String wechatVersionName) {
        this.wechatVersionName = wechatVersionName;
    }

    @Override
    public String toString() {
        // String fields are wrapped in quotes even when null, so an unset field prints as, for
        // example, homeBottomTabId='null'.
        return new StringBuilder("WechatConfig{")
                .append("id=").append(id)
                .append(", wechatVersionCode=").append(wechatVersionCode)
                .append(", wechatVersionName='").append(wechatVersionName).append('\'')
                .append(", homeBottomTabId='").append(homeBottomTabId).append('\'')
                .append(", homeSearchEdittextId='").append(homeSearchEdittextId).append('\'')
                .append(", homeSearchListviewId='").append(homeSearchListviewId).append('\'')
                .append(", chatUsernameTextviewId='").append(chatUsernameTextviewId).append('\'')
                .append(", chatContentEdittextId='").append(chatContentEdittextId).append('\'')
                .append(", chatSwitchButtonId='").append(chatSwitchButtonId).append('\'')
                .append(", chatMoreButtonId='").append(chatMoreButtonId).append('\'')
                .append(", chatVoiceTextviewId='").append(chatVoiceTextviewId).append('\'')
                .append(", chatVoiceReddotId='").append(chatVoiceReddotId).append('\'')
                .append('}')
                .toString();
    }
}
