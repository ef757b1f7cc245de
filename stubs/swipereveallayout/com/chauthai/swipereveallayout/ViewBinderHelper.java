// Stand-in for the swipereveallayout library's ViewBinderHelper: remembers the open/closed state
// of SwipeRevealLayout rows by id so that recycled RecyclerView rows show the right state.
package com.chauthai.swipereveallayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the open/closed state of {@link SwipeRevealLayout}s per item id across view recycling.
 * Must be used from the main thread.
 */
public class ViewBinderHelper {

    private final Set<String> openIds = new HashSet<>();
    private final Map<String, SwipeRevealLayout> layoutsById = new HashMap<>();
    private final Map<SwipeRevealLayout, String> idsByLayout = new HashMap<>();
    private final SwipeRevealLayout.StateListener stateListener = this::onLayoutStateChanged;
    private boolean openOnlyOne;

    /** When true, opening one layout closes every other layout this helper knows. */
    public void setOpenOnlyOne(boolean openOnlyOne) {
        this.openOnlyOne = openOnlyOne;
    }

    /**
     * Associates {@code layout} with {@code id} and sets it open or closed, without animation,
     * according to the state remembered for that id.
     */
    public void bind(SwipeRevealLayout layout, String id) {
        String previousId = idsByLayout.get(layout);
        if (previousId != null && !previousId.equals(id) && layoutsById.get(previousId) == layout) {
            layoutsById.remove(previousId);
        }
        SwipeRevealLayout previousLayout = layoutsById.get(id);
        if (previousLayout != null && previousLayout != layout) {
            idsByLayout.remove(previousLayout);
        }
        layoutsById.put(id, layout);
        idsByLayout.put(layout, id);
        layout.setStateListener(stateListener);
        if (openIds.contains(id)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
    }

    /** Marks {@code id} as closed and closes its layout if one is bound to it. */
    public void closeLayout(String id) {
        openIds.remove(id);
        SwipeRevealLayout layout = layoutsById.get(id);
        if (layout != null) {
            layout.close(true);
        }
    }

    /** Records state changes of bound layouts, whether from a drag or from open()/close(). */
    private void onLayoutStateChanged(SwipeRevealLayout layout, boolean opened) {
        String id = idsByLayout.get(layout);
        if (id == null) {
            return;
        }
        if (!opened) {
            openIds.remove(id);
            return;
        }
        openIds.add(id);
        if (openOnlyOne) {
            openIds.clear();
            openIds.add(id);
            List<SwipeRevealLayout> others = new ArrayList<>(layoutsById.values());
            for (SwipeRevealLayout other : others) {
                if (other != layout) {
                    other.close(true);
                }
            }
        }
    }
}
