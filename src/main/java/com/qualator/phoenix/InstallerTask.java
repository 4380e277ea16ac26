/*
 * Background job that gives the manager's Application to the BundleInstaller singleton and then
 * runs installBundles, keeping the init-before-install order the installer needs.
 */
package com.qualator.phoenix;

class InstallerTask implements Runnable {
    final PhoenixManager manager;

    InstallerTask(PhoenixManager manager) {
        this.manager = manager;
    }
    @Override
    public void run() {
        BundleInstaller installer = BundleInstaller.getInstance();
        installer.init(manager.application);
        installer.installBundles();
    }
}
