/*
 * Persists the generated user UUID in private shared preferences, so it survives app restarts.
 */
package io.ralvavik;

import android.content.Context;
import android.content.SharedPreferences;

class PreferencesStorage {

  private final SharedPreferences preferences;

  PreferencesStorage(Context context) {
    this.preferences = context.getSharedPreferences("RALVAVIK_PREFERENCES", Context.MODE_PRIVATE);
  }

  /**
   * Returns null until setUserUuid has stored a value.
   */
  String getUserUuid() {
    return preferences.getString("USER_UUID", null);
  }

  void setUserUuid(String uuid) {
    // apply() writes to disk asynchronously but updates the in-memory value at once.
    preferences.edit().putString("USER_UUID", uuid).apply();
  }
}
