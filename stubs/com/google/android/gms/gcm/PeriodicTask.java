// Stand-in for the Play services GCM Network Manager PeriodicTask (not served): a task repeated every period (seconds).
package com.google.android.gms.gcm;

public class PeriodicTask extends Task {

    long period;
    long flex;

    public static class Builder {

        private final PeriodicTask task = new PeriodicTask();

        public Builder setService(Class<? extends GcmTaskService> service) {
            task.service = service;
            return this;
        }

        public Builder setPeriod(long seconds) {
            task.period = seconds;
            return this;
        }

        public Builder setFlex(long seconds) {
            task.flex = seconds;
            return this;
        }

        public Builder setTag(String tag) {
            task.tag = tag;
            return this;
        }

        public Builder setPersisted(boolean persisted) {
            task.persisted = persisted;
            return this;
        }

        public Builder setUpdateCurrent(boolean updateCurrent) {
            task.updateCurrent = updateCurrent;
            return this;
        }

        public Builder setRequiredNetwork(int requiredNetwork) {
            task.requiredNetwork = requiredNetwork;
            return this;
        }

        public Builder setRequiresCharging(boolean requiresCharging) {
            task.requiresCharging = requiresCharging;
            return this;
        }

        /**
         * Returns the task unchecked, while the Play services builder throws when the service, tag
         * or period is missing.
         */
        public PeriodicTask build() {
            return task;
        }
    }
}
