/*
 * Callback passing an item, its position, a count and an operation string.
 */
package com.example.bsksporthealth.utils;

/***
 * activity与listview交互接口
 */
public interface ListViewPassValuetoActivityListener
{
    public void doPassActionListener(Object item,int position,int count , String operation);
}
