package com.tf.thinkdroid.manager.local;

import com.tf.thinkdroid.common.widget.MultiSelectListener;

// 키워드 검색 화면에서 사용되는 리스너
final class SearchListener implements MultiSelectListener {
    private final SearchFragment fragment;

    SearchListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    /*
     * 다중 선택 해제 시 호출됨.
     */
    @Override
    public final void onMultiSelectStop() {
        // 다중 선택이 이루어지지 않았을 경우 메시지를 뛰웁니다.
        if (fragment.adapter.getSelectedPositions().size() == 0) {
            fragment.showToast(fragment.getString(R.string.MSG_NO_ITEM_SELECTED));
            fragment.resetSelection();
        } else {
            // 최초로 다중 선택 모드로 진입한 경우에만 메시지를 뛰웁니다.
            if (!fragment.adapter.selectionEnabled) {
                fragment.showToast(fragment.getString(R.string.MSG_SELECTED));
            }

            fragment.adapter.selectionEnabled = true;
            fragment.adapter.favoriteEnabled = false;
            fragment.adapter.notifyDataSetChanged();
            fragment.updateViews();
        }
    }

    /*
     * 각각의 리스트 아이템이 선택되었을 때 호출 됨.
     */
    @Override
    public final void onMultiSelected(int position) {
        if (fragment.isAdded()) {
            fragment.adapter.toggleItem(position, false);
        }
    }
}
