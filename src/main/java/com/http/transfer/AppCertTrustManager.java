package com.http.transfer;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Accepts a server only if normal chain validation passes and some certificate's subject matches
 * the app's server domains.
 */
class AppCertTrustManager
  implements X509TrustManager
{
  private X509TrustManager delegate = null;

  /**
   * A null keyStore makes the factory use the platform default trust store.
   */
  public AppCertTrustManager(KeyStore keyStore) throws KeyStoreException, NoSuchAlgorithmException
  {
    TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

    factory.init(keyStore);

    TrustManager[] trustManagers = factory.getTrustManagers();

    if (trustManagers.length == 0) {
      throw new NoSuchAlgorithmException("no trust manager found");
    }

    this.delegate = ((X509TrustManager)trustManagers[0]);
  }

  private void checkAppCertificates(X509Certificate[] chain)
    throws CertificateException
  {
    // One matching certificate anywhere in the chain is enough. An empty chain always fails.
    for (X509Certificate cert : chain) {
      String subject = cert.getSubjectX500Principal().getName();

      if (isAppCertificate(subject)) {
        return;
      }
    }

    throw new CertificateException("Not App Certificates");
  }

  // Accepts only subjects issued for the app's own server domains
  private boolean isAppCertificate(String subject) {
    boolean matched = subject.contains("CN=*.vendor-cloud.example");
    matched |= subject.contains("CN=*.vendor.example");

    return matched;
  }

  public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    this.delegate.checkClientTrusted(chain, authType);
  }

  public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    if (chain == null) {
      throw new CertificateException("certificates null");
    }

    // The delegate runs first, so an otherwise invalid chain is rejected before the subject test.
    this.delegate.checkServerTrusted(chain, authType);
    checkAppCertificates(chain);
  }

  public X509Certificate[] getAcceptedIssuers() {
    return this.delegate.getAcceptedIssuers();
  }
}
