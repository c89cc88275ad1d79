/*
 * Before any activity is created, attachBaseContext starts ACRA crash reporting, which the
 * annotations set to POST reports as JSON to a fixed address, and then loads the ThreeTenABP
 * time-zone data.
 */
package pl.torrolor.mierzenieopencv;

import android.app.Application;
import android.content.Context;

import com.jakewharton.threetenabp.AndroidThreeTen;

import org.acra.ACRA;
import org.acra.annotation.AcraCore;
import org.acra.annotation.AcraHttpSender;
import org.acra.data.StringFormat;
import org.acra.sender.HttpSender;

@AcraCore(buildConfigClass = BuildConfig.class, reportFormat = StringFormat.JSON)
@AcraHttpSender(uri = "https://crash-reports.example/add_report_real_measure", httpMethod = HttpSender.Method.POST)
public class MyApplication extends Application {
    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ACRA.init(this);
        AndroidThreeTen.init(this);


    }
}
