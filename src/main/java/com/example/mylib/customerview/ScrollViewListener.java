/*
 * Callback receiving a CustomerScrollView's new and previous horizontal and vertical scroll
 * offsets.
 */
package com.example.mylib.customerview;

/**
 * CustomScrollView 滑动监听接口
 */
public interface ScrollViewListener {
    void onScrollChanged(CustomerScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
