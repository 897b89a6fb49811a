package vip.qufenqian.crayfish;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import ran4.blxg1.vyvoyupbspwevl.view.QfqPager;

/**
 * The launcher: the bottom-tab host, one tab per module in the app's settings file.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QfqPager pager = new QfqPager(this);
        setContentView(pager);
        pager.init(this);
    }
}
