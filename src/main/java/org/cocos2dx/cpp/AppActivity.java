package org.cocos2dx.cpp;

import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

import wrappers.RoE_AndroidSignIn;
import wrappers.RoE_AndroidUtils;
import wrappers.RoE_Billing;
import wrappers.RoE_StoreDependent;

/**
 * The launcher activity: the engine's activity, with the lifecycle hooks that the wrappers offer.
 * Everything else is called by the game.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RoE_AndroidSignIn.specific_init_platform(this);
        RoE_Billing.specific_init_platform(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        RoE_StoreDependent.onMainActivityResume();
        RoE_AndroidSignIn.specific_onResume(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        RoE_AndroidUtils.onTrimMemory(level);
    }
}
