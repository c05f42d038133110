/*
 * Ad without its own media that offers click targets: the keys of options become the ids list, a
 * view click listener is stored, and opening an option prefetches the URL mapped to its id through
 * WebHelper.
 */
package pl.prinodex.flexidata.sources;

import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClickableAd extends Ad {

    public List<Integer> ids = new ArrayList<>();
    public Map<Integer, String> options;
    public View.OnClickListener clickListener;

    public ClickableAd(String link, String title, String image, Map<Integer, String> options,
                       View.OnClickListener clickListener, AdListener adListener) {
        // Has no url, offset or duration of its own (null and -1).
        super(null, -1, -1, title, image, link, -1, -1);
        this.options = options;
        // options must be non-null here; its keys are copied into ids in the map's iteration
        // order.
        ids.addAll(options.keySet());
        this.clickListener = clickListener;
    }

    public List<Integer> getIds() {
        return ids;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void openLink() {
        WebHelper.prefetch(title);
    }

    /**
     * An unknown id or null options passes null, which WebHelper.prefetch treats as an invalid
     * URL, logs and skips.
     */
    public void openOption(int optionId) {
        WebHelper.prefetch(options != null && options.containsKey(optionId)
                ? options.get(optionId)
                : null);
    }
}
