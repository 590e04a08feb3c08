// Stand-in for the Google Mobile Ads SDK's AdapterStatus, which no registry here serves: the members
// the app logs for each mediation adapter.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {

    String getDescription();

    int getLatency();
}
