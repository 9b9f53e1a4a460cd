/*
 * Stand-in for the vendor library "invo-pkcs11" (the hardware eToken through PKCS#11) that
 * ru.dorrara.crypto.etoken.ETokenInvoNative loads. Same JNI entry points; the "token" is a software
 * key: a PKCS#12 file (key pair and its certificate) named by the system property invo.etoken.p12,
 * its PIN by invo.etoken.pin (empty if unset). Work is done with OpenSSL's libcrypto:
 * sign/verify - RSA (PKCS#1 v1.5) over SHA-256 of the data; encode/decode - CMS enveloped data
 * (AES-256-CBC) for the recipient certificate. Every call returns 0 on success; on failure the
 * error text goes to setData and 1 is returned.
 * Built by the Maven build (stubs/etoken/build.sh) into target/etoken/libinvo-pkcs11_64.so.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <openssl/cms.h>
#include <openssl/err.h>
#include <openssl/evp.h>
#include <openssl/pkcs12.h>
#include <openssl/x509.h>

#define BUILD_NUMBER 1

static void callBytes(JNIEnv *env, jobject self, const char *method, const unsigned char *b, int len) {
    jbyteArray arr = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, arr, 0, len, (const jbyte *) b);
    jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, self), method, "([B)V");
    (*env)->CallVoidMethod(env, self, m, arr);
    (*env)->DeleteLocalRef(env, arr);
}

/* Error text (with the OpenSSL reason, if any) to setData; returns 1. */
static int fail(JNIEnv *env, jobject self, const char *text) {
    char buf[512];
    unsigned long e = ERR_get_error();
    const char *reason = e ? ERR_reason_error_string(e) : NULL;
    if (reason)
        snprintf(buf, sizeof buf, "%s: %s", text, reason);
    else
        snprintf(buf, sizeof buf, "%s", text);
    ERR_clear_error();
    callBytes(env, self, "setData", (const unsigned char *) buf, (int) strlen(buf));
    return 1;
}

static int ok(JNIEnv *env, jobject self, const unsigned char *b, int len) {
    callBytes(env, self, "setData", b, len);
    return 0;
}

/* System.getProperty(name) as a new C string (free it), or NULL. */
static char *property(JNIEnv *env, const char *name) {
    jclass sys = (*env)->FindClass(env, "java/lang/System");
    jmethodID gp = (*env)->GetStaticMethodID(env, sys, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring v = (jstring) (*env)->CallStaticObjectMethod(env, sys, gp, (*env)->NewStringUTF(env, name));
    if (v == NULL)
        return NULL;
    const char *c = (*env)->GetStringUTFChars(env, v, NULL);
    char *r = strdup(c);
    (*env)->ReleaseStringUTFChars(env, v, c);
    return r;
}

/* Opens the software token: key and certificate from the PKCS#12 file. 0 on success. */
static int openToken(JNIEnv *env, jobject self, EVP_PKEY **key, X509 **cert) {
    char *path = property(env, "invo.etoken.p12");
    char *pin = property(env, "invo.etoken.pin");
    PKCS12 *p12 = NULL;
    FILE *f = path ? fopen(path, "rb") : NULL;
    if (f) {
        p12 = d2i_PKCS12_fp(f, NULL);
        fclose(f);
    }
    int rc = (p12 && PKCS12_parse(p12, pin ? pin : "", key, cert, NULL) && *key && *cert) ? 0 : 1;
    PKCS12_free(p12);
    free(path);
    free(pin);
    return rc == 0 ? 0 : fail(env, self, "Токен не доступен (invo.etoken.p12)");
}

/* Token serial: the first 4 bytes of the SHA-1 of the token certificate, in hex. */
static void reportSerial(JNIEnv *env, jobject self, X509 *cert) {
    unsigned char md[EVP_MAX_MD_SIZE];
    unsigned int n;
    char s[9];
    X509_digest(cert, EVP_sha1(), md, &n);
    snprintf(s, sizeof s, "%02x%02x%02x%02x", md[0], md[1], md[2], md[3]);
    callBytes(env, self, "setTokenSerial", (unsigned char *) s, 8);
}

static unsigned char *bytes(JNIEnv *env, jbyteArray a, int *len) {
    *len = (*env)->GetArrayLength(env, a);
    unsigned char *b = malloc(*len > 0 ? *len : 1);
    (*env)->GetByteArrayRegion(env, a, 0, *len, (jbyte *) b);
    return b;
}

JNIEXPORT jint JNICALL Java_ru_dorrara_crypto_etoken_ETokenInvoNative_getBuildNumber(JNIEnv *env, jobject self) {
    return BUILD_NUMBER;
}

/* Reports the token serial and, if withCertificate, the certificate (DER). */
static int tokenInfo(JNIEnv *env, jobject self, int withCertificate) {
    EVP_PKEY *key = NULL;
    X509 *cert = NULL;
    if (openToken(env, self, &key, &cert))
        return 1;
    reportSerial(env, self, cert);
    if (withCertificate) {
        unsigned char *der = NULL;
        int len = i2d_X509(cert, &der);
        callBytes(env, self, "setCertificate", der, len);
        OPENSSL_free(der);
    }
    EVP_PKEY_free(key);
    X509_free(cert);
    return 0;
}

JNIEXPORT jint JNICALL Java_ru_dorrara_crypto_etoken_ETokenInvoNative_infoToken(JNIEnv *env, jobject self) {
    return tokenInfo(env, self, 0);
}

JNIEXPORT jint JNICALL Java_ru_dorrara_crypto_etoken_ETokenInvoNative_info(JNIEnv *env, jobject self) {
    return tokenInfo(env, self, 1);
}

JNIEXPORT jint JNICALL Java_ru_dorrara_crypto_etoken_ETokenInvoNative_sign(JNIEnv *env, jobject self, jstring data, jstring serial) {
    EVP_PKEY *key = NULL;
    X509 *cert = NULL;
    if (openToken(env, self, &key, &cert))
        return 1;
    const char *hex = (*env)->GetStringUTFChars(env, serial, NULL);
    BIGNUM *want = NULL;
    BIGNUM *have = ASN1_INTEGER_to_BN(X509_get0_serialNumber(cert), NULL);
    int found = BN_hex2bn(&want, hex) > 0 && BN_cmp(want, have) == 0;
    (*env)->ReleaseStringUTFChars(env, serial, hex);
    BN_free(want);
    BN_free(have);
    int rc;
    if (!found) {
        rc = fail(env, self, "Сертификат с указанным серийным номером на токене не найден");
    } else {
        const char *text = (*env)->GetStringUTFChars(env, data, NULL);
        EVP_MD_CTX *ctx = EVP_MD_CTX_new();
        unsigned char sig[1024];
        size_t sigLen = sizeof sig;
        if (EVP_DigestSignInit(ctx, NULL, EVP_sha256(), NULL, key) == 1
                && EVP_DigestSign(ctx, sig, &sigLen, (const unsigned char *) text, strlen(text)) == 1)
            rc = ok(env, self, sig, (int) sigLen);
        else
            rc = fail(env, self, "Ошибка подписи");
        EVP_MD_CTX_free(ctx);
        (*env)->ReleaseStringUTFChars(env, data, text);
    }
    EVP_PKEY_free(key);
    X509_free(cert);
    return rc;
}

JNIEXPORT jint JNICALL Java_ru_dorrara_crypto_etoken_ETokenInvoNative_verify(JNIEnv *env, jobject self, jstring data, jbyteArray sign, jbyteArray certDer) {
    int sigLen, derLen;
    unsigned char *sig = bytes(env, sign, &sigLen);
    unsigned char *der = bytes(env, certDer, &derLen);
    const unsigned char *p = der;
    X509 *cert = d2i_X509(NULL, &p, derLen);
    EVP_PKEY *pub = cert ? X509_get_pubkey(cert) : NULL;
    const char *text = (*env)->GetStringUTFChars(env, data, NULL);
    EVP_MD_CTX *ctx = EVP_MD_CTX_new();
    int rc;
    if (!pub)
        rc = fail(env, self, "Неверный сертификат");
    else if (EVP_DigestVerifyInit(ctx, NULL, EVP_sha256(), NULL, pub) == 1
            && EVP_DigestVerify(ctx, sig, sigLen, (const unsigned char *) text, strlen(text)) == 1)
        rc = 0;
    else
        rc = fail(env, self, "Подпись не верна");
    (*env)->ReleaseStringUTFChars(env, data, text);
    EVP_MD_CTX_free(ctx);
    EVP_PKEY_free(pub);
    X509_free(cert);
    free(sig);
    free(der);
    return rc;
}

/* The CMS structure as DER to setData, or the error text. */
static int cmsResult(JNIEnv *env, jobject self, CMS_ContentInfo *cms, const char *error) {
    unsigned char *der = NULL;
    int len = cms ? i2d_CMS_ContentInfo(cms, &der) : -1;
    int rc = len > 0 ? ok(env, self, der, len) : fail(env, self, error);
    OPENSSL_free(der);
    CMS_ContentInfo_free(cms);
    return rc;
}

JNIEXPORT jint JNICALL Java_ru_dorrara_crypto_etoken_ETokenInvoNative_encode(JNIEnv *env, jobject self, jbyteArray data, jbyteArray certDer) {
    int len, derLen;
    unsigned char *plain = bytes(env, data, &len);
    unsigned char *der = bytes(env, certDer, &derLen);
    const unsigned char *p = der;
    X509 *cert = d2i_X509(NULL, &p, derLen);
    CMS_ContentInfo *cms = NULL;
    if (cert) {
        STACK_OF(X509) *to = sk_X509_new_null();
        sk_X509_push(to, cert);
        BIO *in = BIO_new_mem_buf(plain, len);
        cms = CMS_encrypt(to, in, EVP_aes_256_cbc(), CMS_BINARY);
        BIO_free(in);
        sk_X509_free(to);
    }
    int rc = cmsResult(env, self, cms, cert ? "Ошибка шифрования" : "Неверный сертификат");
    X509_free(cert);
    free(plain);
    free(der);
    return rc;
}

JNIEXPORT jint JNICALL Java_ru_dorrara_crypto_etoken_ETokenInvoNative_decode(JNIEnv *env, jobject self, jbyteArray data) {
    EVP_PKEY *key = NULL;
    X509 *cert = NULL;
    if (openToken(env, self, &key, &cert))
        return 1;
    int len;
    unsigned char *cipher = bytes(env, data, &len);
    const unsigned char *p = cipher;
    CMS_ContentInfo *cms = d2i_CMS_ContentInfo(NULL, &p, len);
    BIO *out = BIO_new(BIO_s_mem());
    int rc;
    if (cms && CMS_decrypt(cms, key, cert, NULL, out, CMS_BINARY) == 1) {
        char *plain;
        long n = BIO_get_mem_data(out, &plain);
        rc = ok(env, self, (unsigned char *) plain, (int) n);
    } else {
        rc = fail(env, self, "Ошибка расшифровки");
    }
    BIO_free(out);
    CMS_ContentInfo_free(cms);
    free(cipher);
    EVP_PKEY_free(key);
    X509_free(cert);
    return rc;
}
