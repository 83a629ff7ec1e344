// Stands in for MagicIndicator (net.lucode.hackware.magicindicator): the navigator a MagicIndicator
// shows; a navigator that is a View is shown inside the indicator.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {
    void onPageSelected(int position);

    void notifyDataSetChanged();
}
