// Stand-in for the maker's permission library: told whether a runtime permission is held.
package pl.tajchert.permission;

public interface PermissionCallback {

    void onPermissionGranted();

    void onPermissionDenied();
}
