// Stands in for ConvenientBanner (com.bigkoo.convenientbanner): hears a tap on a page.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
