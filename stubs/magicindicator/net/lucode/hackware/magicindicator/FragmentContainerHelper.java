// Stands in for MagicIndicator (net.lucode.hackware.magicindicator): selects a page on the
// indicator it was made for.
package net.lucode.hackware.magicindicator;

public class FragmentContainerHelper {
    private final MagicIndicator mIndicator;

    public FragmentContainerHelper(MagicIndicator indicator) {
        mIndicator = indicator;
    }

    public void handlePageSelected(int selectedIndex) {
        mIndicator.onPageSelected(selectedIndex);
    }
}
