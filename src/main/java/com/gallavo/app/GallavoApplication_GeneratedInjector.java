/*
 * Declares the hook through which the singleton component injects GallavoApplication.
 */
package com.gallavo.app;

public interface GallavoApplication_GeneratedInjector {
  void injectGallavoApplication(GallavoApplication gallavoApplication);
}
