// Stand-in for com.tencent.android.tpush.XGPushClickedResult (Tencent XG push SDK).
package com.tencent.android.tpush;

/**
 * This holds nothing, unlike XG's.
 */
public class XGPushClickedResult {
}
