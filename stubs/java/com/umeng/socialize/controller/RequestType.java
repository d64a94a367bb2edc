// Stand-in for com.umeng.socialize.controller.RequestType (Umeng social SDK).
package com.umeng.socialize.controller;

public enum RequestType {
    SOCIAL
}
