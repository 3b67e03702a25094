/*
 * Holds one public text value that starts as an empty string.
 */
package app.settings;

public class TextSetting {

    public String text;

    public TextSetting() {
        this.text = "";
    }
}
