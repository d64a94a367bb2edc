// Stand-in for com.tencent.android.tpush.XGPushShowedResult (Tencent XG push SDK).
package com.tencent.android.tpush;

/**
 * This holds nothing, unlike XG's.
 */
public class XGPushShowedResult {
}
