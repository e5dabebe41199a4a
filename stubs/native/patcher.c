/*
 * Stand-in for the native "Patcher" library that com.jd.jxj.utils.PatcherUtils loads:
 * patcher(oldFile, newFile, patchFile) applies a bsdiff 4 patch ("BSDIFF40" header, then the
 * control, diff and extra blocks, each bzip2-compressed) to oldFile and writes newFile.
 * Returns 0 on success, 1 when a file cannot be read or written, 2 for a corrupt patch and 3 when
 * libbz2 cannot be loaded. libbz2 is opened at run time, so no bzip2 headers are needed to build.
 */
#include <jni.h>
#include <dlfcn.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define PATCH_OK 0
#define PATCH_IO_ERROR 1
#define PATCH_CORRUPT 2
#define PATCH_NO_BZIP2 3

#define BZ_OK 0
#define BZ_OUTBUFF_FULL (-8)

typedef int (*bz_decompress_fn)(char *dest, unsigned int *destLen, char *source,
                                unsigned int sourceLen, int small, int verbosity);

static bz_decompress_fn load_bzip2(void) {
    static const char *names[] = {"libbz2.so.1.0", "libbz2.so.1", "libbz2.so"};
    size_t i;
    for (i = 0; i < sizeof(names) / sizeof(names[0]); i++) {
        void *lib = dlopen(names[i], RTLD_NOW);
        if (lib != NULL) {
            return (bz_decompress_fn) dlsym(lib, "BZ2_bzBuffToBuffDecompress");
        }
    }
    return NULL;
}

/* Reads a whole file; returns NULL when it cannot. */
static unsigned char *read_file(const char *path, long *size) {
    FILE *f = fopen(path, "rb");
    unsigned char *data;
    if (f == NULL) {
        return NULL;
    }
    if (fseek(f, 0, SEEK_END) != 0 || (*size = ftell(f)) < 0 || fseek(f, 0, SEEK_SET) != 0) {
        fclose(f);
        return NULL;
    }
    data = malloc(*size + 1);
    if (data != NULL && fread(data, 1, *size, f) != (size_t) *size) {
        free(data);
        data = NULL;
    }
    fclose(f);
    return data;
}

/* An 8-byte little-endian magnitude whose top bit is the sign. */
static long long offtin(const unsigned char *buf) {
    long long y = buf[7] & 0x7f;
    int i;
    for (i = 6; i >= 0; i--) {
        y = y * 256 + buf[i];
    }
    return (buf[7] & 0x80) ? -y : y;
}

/* Decompresses one bzip2 block, growing the output until it fits. */
static unsigned char *decompress(bz_decompress_fn bz, const unsigned char *src, long long srcLen,
                                 unsigned int *outLen) {
    unsigned int capacity = srcLen * 8 > 4096 ? (unsigned int) (srcLen * 8) : 4096;
    for (;;) {
        unsigned char *out = malloc(capacity);
        int rc;
        if (out == NULL) {
            return NULL;
        }
        *outLen = capacity;
        rc = bz((char *) out, outLen, (char *) src, (unsigned int) srcLen, 0, 0);
        if (rc == BZ_OK) {
            return out;
        }
        free(out);
        if (rc != BZ_OUTBUFF_FULL || capacity > 0x40000000u) {
            return NULL;
        }
        capacity *= 2;
    }
}

static int bspatch(const char *oldPath, const char *newPath, const char *patchPath) {
    bz_decompress_fn bz = load_bzip2();
    unsigned char *old = NULL, *patch = NULL, *ctrl = NULL, *diff = NULL, *extra = NULL, *out = NULL;
    unsigned int ctrlLen = 0, diffLen = 0, extraLen = 0;
    unsigned int ctrlPos = 0, diffPos = 0, extraPos = 0;
    long oldSize, patchSize;
    long long bzCtrlLen, bzDiffLen, newSize, oldPos = 0, newPos = 0;
    int status = PATCH_CORRUPT;
    FILE *f;

    if (bz == NULL) {
        return PATCH_NO_BZIP2;
    }
    old = read_file(oldPath, &oldSize);
    patch = read_file(patchPath, &patchSize);
    if (old == NULL || patch == NULL) {
        status = PATCH_IO_ERROR;
        goto done;
    }
    if (patchSize < 32 || memcmp(patch, "BSDIFF40", 8) != 0) {
        goto done;
    }
    bzCtrlLen = offtin(patch + 8);
    bzDiffLen = offtin(patch + 16);
    newSize = offtin(patch + 24);
    if (bzCtrlLen < 0 || bzDiffLen < 0 || newSize < 0 || 32 + bzCtrlLen + bzDiffLen > patchSize) {
        goto done;
    }
    ctrl = decompress(bz, patch + 32, bzCtrlLen, &ctrlLen);
    diff = decompress(bz, patch + 32 + bzCtrlLen, bzDiffLen, &diffLen);
    extra = decompress(bz, patch + 32 + bzCtrlLen + bzDiffLen, patchSize - 32 - bzCtrlLen - bzDiffLen,
                       &extraLen);
    out = malloc(newSize + 1);
    if (ctrl == NULL || diff == NULL || extra == NULL || out == NULL) {
        goto done;
    }

    while (newPos < newSize) {
        long long add, copy, seek, i;
        if (ctrlPos + 24 > ctrlLen) {
            goto done;
        }
        add = offtin(ctrl + ctrlPos);
        copy = offtin(ctrl + ctrlPos + 8);
        seek = offtin(ctrl + ctrlPos + 16);
        ctrlPos += 24;
        /* add bytes of the diff block are added to the old bytes at oldPos */
        if (add < 0 || newPos + add > newSize || diffPos + add > diffLen) {
            goto done;
        }
        for (i = 0; i < add; i++) {
            unsigned char o = (oldPos + i >= 0 && oldPos + i < oldSize) ? old[oldPos + i] : 0;
            out[newPos + i] = (unsigned char) (diff[diffPos + i] + o);
        }
        diffPos += add;
        newPos += add;
        oldPos += add;
        /* copy bytes come as they are from the extra block */
        if (copy < 0 || newPos + copy > newSize || extraPos + copy > extraLen) {
            goto done;
        }
        memcpy(out + newPos, extra + extraPos, copy);
        extraPos += copy;
        newPos += copy;
        oldPos += seek;
    }

    f = fopen(newPath, "wb");
    if (f == NULL) {
        status = PATCH_IO_ERROR;
        goto done;
    }
    status = fwrite(out, 1, newSize, f) == (size_t) newSize ? PATCH_OK : PATCH_IO_ERROR;
    if (fclose(f) != 0) {
        status = PATCH_IO_ERROR;
    }
    if (status != PATCH_OK) {
        remove(newPath);
    }

done:
    free(old);
    free(patch);
    free(ctrl);
    free(diff);
    free(extra);
    free(out);
    return status;
}

JNIEXPORT jint JNICALL Java_com_jd_jxj_utils_PatcherUtils_patcher(JNIEnv *env, jclass clazz,
        jstring oldApk, jstring newApk, jstring patchFile) {
    const char *oldPath, *newPath, *patchPath;
    jint status;
    if (oldApk == NULL || newApk == NULL || patchFile == NULL) {
        return PATCH_IO_ERROR;
    }
    oldPath = (*env)->GetStringUTFChars(env, oldApk, NULL);
    newPath = (*env)->GetStringUTFChars(env, newApk, NULL);
    patchPath = (*env)->GetStringUTFChars(env, patchFile, NULL);
    status = bspatch(oldPath, newPath, patchPath);
    (*env)->ReleaseStringUTFChars(env, oldApk, oldPath);
    (*env)->ReleaseStringUTFChars(env, newApk, newPath);
    (*env)->ReleaseStringUTFChars(env, patchFile, patchPath);
    return status;
}
