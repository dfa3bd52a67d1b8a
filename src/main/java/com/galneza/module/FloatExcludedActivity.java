package com.galneza.module;

/**
 * 实现此接口的Activity不显示悬浮窗
 */
public interface FloatExcludedActivity {
}
