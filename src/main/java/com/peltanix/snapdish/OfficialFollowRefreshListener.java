/*
 * Follow callbacks other than onFollowChanged are inherited unchanged from NoOpFollowCallback.
 */
package com.peltanix.snapdish;

import com.peltanix.snapdish.model.Followable;
import com.peltanix.snapdish.ui.NoOpFollowCallback;

/**
 * 목록을 다시 불러오지 않고, 팔로우/팔로우 해제에 대한 즉각적인 시각적 피드백을 주기 위해 어댑터만 갱신하는 리스너
 *
 */
class OfficialFollowRefreshListener extends NoOpFollowCallback {
/**
 * The adapter is read from the account on every change, so it must already exist when a follow
 * change arrives.
 */
final OfficialAccount account;
OfficialFollowRefreshListener(OfficialAccount act) {
	account = act;
}
@Override
public void onFollowChanged(Followable followable) {
	// Only the adapter is redrawn. The category list is not fetched again.
	account.adapter.notifyDataSetChanged();
}
}
