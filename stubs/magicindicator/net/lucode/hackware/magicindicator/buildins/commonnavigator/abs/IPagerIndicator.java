// Stands in for MagicIndicator (net.lucode.hackware.magicindicator): the mark under the selected
// tab; it gets the tabs' bounds (in the navigator's content) and the selected index.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

public interface IPagerIndicator {
    void onPositionDataProvide(List<Rect> positions);

    void onPageSelected(int position);
}
