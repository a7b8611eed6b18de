/*
 * Callback for the pager: a chosen day, and the year of a newly shown page.
 */
package com.abc.agency.baseui.ui.widget.calendar;

import java.util.Date;

public interface CalendarListener {


    void OnDateSelected(Date date);

    void OnPageChange(int year);

}
