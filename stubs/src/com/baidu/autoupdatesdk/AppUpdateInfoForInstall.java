// Update service replacement (see BDAutoUpdateSDK): a package already downloaded for install;
// this replacement never has one.
package com.baidu.autoupdatesdk;

public class AppUpdateInfoForInstall {
}
