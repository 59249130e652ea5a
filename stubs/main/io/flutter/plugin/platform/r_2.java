// Stand-in for a Flutter engine platform class (a host, not served): keeps the value it is given.
package io.flutter.plugin.platform;

public class r_2 {
    public boolean value;

    public void e(boolean value) {
        this.value = value;
    }
}
