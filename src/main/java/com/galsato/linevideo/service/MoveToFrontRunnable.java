/*
 * Runnable tied to one DomainServicePre; each run reads that service's moveToFrontEnabled flag
 * into a local.
 */
package com.galsato.linevideo.service;

final class MoveToFrontRunnable implements Runnable {
    final DomainServicePre domainService;

    MoveToFrontRunnable(DomainServicePre domainServicePre) {
        this.domainService = domainServicePre;
    }

    @Override
    public final void run() {
        boolean enabled = this.domainService.moveToFrontEnabled;
    }
}
