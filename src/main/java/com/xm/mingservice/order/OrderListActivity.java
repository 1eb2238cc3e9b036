/*
 * Shows the order-list layout as a standalone screen; onCreate only inflates it and attaches no
 * data or listeners.
 */
package com.xm.mingservice.order;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.xm.mingservice.R;

public class OrderListActivity extends AppCompatActivity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.fragment_order_list);

  }

}
