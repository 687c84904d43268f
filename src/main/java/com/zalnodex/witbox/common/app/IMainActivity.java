/*
 * Empty base for main screens; it only extends PermissionApplyActivity.
 */
package com.zalnodex.witbox.common.app;

import com.zalnodex.witbox.common.base.activity.PermissionApplyActivity;

public abstract class IMainActivity extends PermissionApplyActivity {
}
