// Stand-in for Baidu's location SDK listener (the Baidu location SDK is not served).
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
