// Stand-in for the JW Player SDK's advertising event listener interfaces (not served on Maven Central), under the names the island files use.
package unnamed;

public interface AdListeners {
    interface AdClickListener {
        void onAdClick(String tag);
    }

    interface AdClickDataListener {
        void onAdClick(AdClickData data);
    }

    interface AdCompleteListener {
        void onAdComplete(String tag);
    }

    interface AdCompleteDataListener {
        void onAdComplete(AdCompleteData data);
    }

    interface AdSkippedListener {
        void onAdSkipped(String tag);
    }

    interface AdSkippedDataListener {
        void onAdSkipped(AdSkippedData data);
    }

    interface AdErrorListener {
        void onAdError(String tag, String message);
    }

    interface AdImpressionListener {
        void onAdImpression(String tag, String creativeType, String adPosition);
    }

    interface AdImpressionDataListener {
        void onAdImpression(AdImpressionData data);
    }

    interface AdTimeListener {
        void onAdTime(String tag, long position, long duration, int sequence);
    }

    interface AdTimeDataListener {
        void onAdTime(AdTimeData data);
    }

    interface AdPauseListener {
        void onAdPause(String tag, PlayerState oldState);
    }

    interface AdPauseDataListener {
        void onAdPause(AdPauseData data);
    }

    interface AdPlayListener {
        void onAdPlay(String tag, PlayerState oldState);
    }

    interface AdPlayDataListener {
        void onAdPlay(AdPlayData data);
    }

    interface AdScheduleListener {
        void onAdSchedule(AdScheduleData data);
    }

    interface BeforePlayListener {
        void onBeforePlay();
    }

    interface BeforeCompleteListener {
        void onBeforeComplete();
    }

    interface AdRequestListener {
        void onAdRequest(String tag, String adPosition);
    }

    interface AdRequestDataListener {
        void onAdRequest(AdRequestData data);
    }

    interface AdStartedListener {
        void onAdStarted(String tag, String creativeType);
    }

    interface AdCompanionsListener {
        void onAdCompanions(AdCompanionsData data);
    }
}
