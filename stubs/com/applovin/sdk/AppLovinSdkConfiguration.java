// Stand-in for the AppLovin MAX SDK (an ad service, not rebuilt here): called members only.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
}
