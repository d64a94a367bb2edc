/*
 * Fetches jokes, truth items and videos, and sends likes, through the server. Each method appends
 * app and device fields as query parameters to a base URL read from a string resource. It logs the
 * URL, has GetDataFromServer parse the response into a list of the given bean class, and returns
 * the first element. The fetch methods are synchronized on the action instance, so only one of
 * them runs at a time per instance; dianZan is not synchronized.
 */
package com.valmevik.joke.action;

import android.util.Log;

import com.valmevik.joke.R;
import com.valmevik.joke.bean.DianZanData;
import com.valmevik.joke.bean.JokesData;
import com.valmevik.joke.bean.TruthData;
import com.valmevik.joke.bean.VideoData;
import com.valmevik.joke.global.AppFrameApplication;
import com.valmevik.joke.net.GetDataFromServer;

import java.util.ArrayList;
import java.util.List;

public class MainAction {

    /**
     * Paged fetch. The Integer values are joined by string concatenation, so a null page is sent
     * as the text null. For example, page 2 and pageSize 20 yield
     * ...&page=2&pageSize=20&appname=... Exceptions while building the URL or fetching are caught
     * and printed here.
     */
    public synchronized JokesData getJokes(Integer page, Integer pageSize, String appname,
                                           String appver, String platform, String model,String cellnet,
                                           String sysver, String operator, String ucode){

        List<JokesData> jokeInfoList = new ArrayList<>();
        try {
            // Every parameter starts with &, so the resource string is expected to already hold
            // the start of a query; values are appended exactly as given.
            String url = AppFrameApplication.getInstance().getResources().getString(R.string.jokes_url)
                    + "&page=" + page
                    + "&pageSize=" + pageSize
                    + "&appname=" + appname
                    + "&appver=" + appver
                    + "&platform=" + platform
                    + "&model=" + model
                    + "&cellnet=" + cellnet
                    + "&sysver=" + sysver
                    + "&operator=" + operator
                    + "&UCode=" + ucode
                    ;

            // Every method here logs at error level under the same fixed tag.
            Log.e("AskForLeaveAction", "url=" + url);
            GetDataFromServer<JokesData> getDataFromServer = new GetDataFromServer<JokesData>();
            // fetchList parses the response into JokesData objects, and its result replaces the
            // empty list created above.
            jokeInfoList = getDataFromServer.fetchList(url, JokesData.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only the first parsed element is returned, so callers get one JokesData object per
        // request.
        return jokeInfoList.get(0);
    }

    /**
     * Random variant with no paging fields. Unlike getJokes it has no try/catch, so any exception
     * from the fetch reaches the caller.
     */
    public synchronized JokesData getRandomJokes(String appname,
                                           String appver, String platform,
                                           String model,String cellnet,
                                           String sysver, String operator, String ucode){

        String url = AppFrameApplication.getInstance().getResources().getString(R.string.jokes_random_url) + "&appname=" + appname
                + "&appver=" + appver
                + "&platform=" + platform
                + "&model=" + model
                + "&cellnet=" + cellnet
                + "&sysver=" + sysver
                + "&operator=" + operator
                + "&UCode=" + ucode;
        Log.e("AskForLeaveAction", "url=" + url);

        List<JokesData> jokeInfoList = new ArrayList<>();
        GetDataFromServer<JokesData> getDataFromServer = new GetDataFromServer<JokesData>();
        jokeInfoList = getDataFromServer.fetchList(url, JokesData.class);
        return jokeInfoList.get(0);
    }

    /**
     * Same paging pattern as getJokes, but against the truth URL and without the UCode parameter.
     */
    public synchronized TruthData getTruth(Integer page, Integer pageSize, String appname,
                                           String appver, String platform, String model,String cellnet,
                                           String sysver, String operator){

        List<TruthData> jokeInfoList = new ArrayList<>();
        try {
            String url = AppFrameApplication.getInstance().getResources().getString(R.string.truth_url)
                    + "&page=" + page
                    + "&pageSize=" + pageSize
                    + "&appname=" + appname
                    + "&appver=" + appver
                    + "&platform=" + platform
                    + "&model=" + model
                    + "&cellnet=" + cellnet
                    + "&sysver=" + sysver
                    + "&operator=" + operator
                    ;

            Log.e("AskForLeaveAction", "url=" + url);
            GetDataFromServer<TruthData> getDataFromServer = new GetDataFromServer<TruthData>();
            jokeInfoList = getDataFromServer.fetchList(url, TruthData.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jokeInfoList.get(0);
    }

    /**
     * Random truth fetch, shaped like getRandomJokes; exceptions propagate to the caller.
     */
    public synchronized TruthData getRandomTurth(String appname,
                                           String appver, String platform, String model,String cellnet,
                                           String sysver, String operator, String ucode){

        String url = AppFrameApplication.getInstance().getResources().getString(R.string.truth_random_url) + "&appname=" + appname
                + "&appver=" + appver
                + "&platform=" + platform
                + "&model=" + model
                + "&cellnet=" + cellnet
                + "&sysver=" + sysver
                + "&operator=" + operator
                + "&UCode=" + ucode;
        Log.e("AskForLeaveAction", "url=" + url);

        List<TruthData> jokeInfoList = new ArrayList<>();
        GetDataFromServer<TruthData> getDataFromServer = new GetDataFromServer<TruthData>();
        jokeInfoList = getDataFromServer.fetchList(url, TruthData.class);
        return jokeInfoList.get(0);
    }

    /**
     * Paged video fetch, built like getTruth with no UCode.
     */
    public synchronized VideoData getVideo(Integer page, Integer pageSize, String appname,
                                           String appver, String platform, String model,String cellnet,
                                           String sysver, String operator){

        List<VideoData> jokeInfoList = new ArrayList<>();
        try {
            String url = AppFrameApplication.getInstance().getResources().getString(R.string.video_url)
                    + "&page=" + page
                    + "&pageSize=" + pageSize
                    + "&appname=" + appname
                    + "&appver=" + appver
                    + "&platform=" + platform
                    + "&model=" + model
                    + "&cellnet=" + cellnet
                    + "&sysver=" + sysver
                    + "&operator=" + operator
                    ;

            Log.e("AskForLeaveAction", "url=" + url);
            GetDataFromServer<VideoData> getDataFromServer = new GetDataFromServer<VideoData>();
            jokeInfoList = getDataFromServer.fetchList(url, VideoData.class);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jokeInfoList.get(0);
    }

    /**
     * Random video fetch; exceptions propagate to the caller.
     */
    public synchronized VideoData getRandomVideo(String appname,
                                                 String appver, String platform, String model,String cellnet,
                                                 String sysver, String operator, String ucode){

        String url = AppFrameApplication.getInstance().getResources().getString(R.string.video_random_url) + "&appname=" + appname
                + "&appver=" + appver
                + "&platform=" + platform
                + "&model=" + model
                + "&cellnet=" + cellnet
                + "&sysver=" + sysver
                + "&operator=" + operator
                + "&UCode=" + ucode;
        Log.e("AskForLeaveAction", "url=" + url);

        List<VideoData> jokeInfoList = new ArrayList<>();
        GetDataFromServer<VideoData> getDataFromServer = new GetDataFromServer<VideoData>();
        jokeInfoList = getDataFromServer.fetchList(url, VideoData.class);
        return jokeInfoList.get(0);
    }

    /**
     * Sends a like for one item, with typeid and majorid appended after UCode to identify it. It
     * is not synchronized, so it can run alongside the fetch methods on the same instance.
     */
    public DianZanData dianZan(String appname,
                               String appver, String platform, String model,String cellnet,
                               String sysver, String operator, String ucode,String typeid, String majorid) {
        String url = AppFrameApplication.getInstance().getResources().getString(R.string.dianzhan_url)
                + "&appname=" + appname
                + "&appver=" + appver
                + "&platform=" + platform
                + "&model=" + model
                + "&cellnet=" + cellnet
                + "&sysver=" + sysver
                + "&operator=" + operator
                + "&UCode=" + ucode
                + "&typeid=" + typeid
                + "&majorid=" + majorid;
        Log.e("AskForLeaveAction", "url=" + url);

        List<DianZanData> jokeInfoList = new ArrayList<>();
        GetDataFromServer<DianZanData> getDataFromServer = new GetDataFromServer<DianZanData>();
        jokeInfoList = getDataFromServer.fetchList(url, DianZanData.class);
        return jokeInfoList.get(0);
    }
}
