package com.selritra.moldedtalent.ui.adapter.mine;

/**
 * 我的收藏适配器
 *
 */
class MineCollectionAdapter {
}
