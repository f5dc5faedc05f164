// Stand-in for the Baidu location SDK's listener: a(null) means no location is available.
package com.baidu.location;

public interface BDLocationListener {
    void a(BDLocation location);
}
