/*
 * Wraps a single public, reassignable text string, stored without any null check.
 */
package com.dallerex.fitit;

public class WidgetItem
{
    public String text;
 
    public WidgetItem(String text)
    {
        this.text = text;
    }
}
