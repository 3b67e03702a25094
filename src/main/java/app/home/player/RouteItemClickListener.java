/*
 * Speaks a short confirmation for a tapped destination candidate, records it, and hands its name,
 * snippet and coordinates to NavigationManager.saveAddress.
 */
package app.home.player;

import android.view.View;

import com.branovik.yizhiyin.bean.NavigationSelection;
import com.branovik.yizhiyin.controller.home.MainActivity;

import app.assistant.NavigationManager;

public class RouteItemClickListener implements View.OnClickListener {

    public final NavigationSelection selection;
    public final ChatFragment.RouteAdapter adapter;

    public RouteItemClickListener(ChatFragment.RouteAdapter adapter, NavigationSelection selection) {
        this.adapter = adapter;

        this.selection = selection;
    }

    @Override
    public void onClick(View v) {
        MainActivity ma = (MainActivity) adapter.fragment.getActivity();
        if (ma == null) {
            return;
        }
        // Any current speech is stopped first, so the confirmation is not queued behind it.
        ma.voiceService.stopSpeaking();
        String answer = "即将前往" + selection.getTitle();
        ma.voiceService.speak(answer, false);
        ma.voiceService.saveChatRecord(1, 1, answer);

        // Unlike the shortcut listeners, this does not reset the main panel.
        NavigationManager.getInstance().saveAddress(adapter.fragment.context, selection.getTitle(),
                selection.getSnippet(), selection.getLongitude(), selection.getLatitude());
    }
}
