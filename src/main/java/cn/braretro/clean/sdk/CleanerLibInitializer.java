/*
 * Registers the cleaner module with ModuleRegistry under the key "QFQ_CLEANER" when the
 * initializer is created. It then hands creation on to QfqBaseInitializer.
 */
package cn.braretro.clean.sdk;

import android.content.Context;

import cn.braretro.clean.impl.CleanerModule;

import vip.qqf.common.QfqBaseInitializer;
import vip.qqf.common.model.SdkInitInfo;
import vip.qqf.common.module.ModuleRegistry;

public class CleanerLibInitializer extends QfqBaseInitializer<Void> {

    @Override
    public void onQfqSdkInitSuccess(SdkInitInfo result) {

    }

    @Override
    public Void create(Context context) {
        // 注册模块
        ModuleRegistry.register("QFQ_CLEANER", CleanerModule.class);

        reportEvent("Aklsnuat");

        return super.create(context);
    }

    public static void reportEvent(String event) {
    }

}
