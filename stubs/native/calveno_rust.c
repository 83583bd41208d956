/*
 * Stand-in for the engine library libcalveno_rust.so, which cannot be had here: every `native`
 * method of com.tencent.virtualhuman_2d_sdk.CalveNoController, as a plain renderer stand-in.
 * It draws nothing; it keeps each engine's state and turns audio into the events the SDK reads.
 *
 * Handles: nativeCreate returns 1, 2, 3, ... (never reused). A handle that is unknown or already
 *   destroyed is ignored: void calls do nothing, getters return 0, false or "[]".
 * Model directories: nativeCreate(commonModelPath, humanModelPath, ...) requires both to be
 *   existing directories, else it throws ModelLoadException.
 * Frame size: the human model directory may hold a text file `frame_size.txt` giving
 *   "<width>x<height>" in pixels, e.g. `720x1280`. Without it the frame is 720x1280. A file that
 *   does not hold two positive numbers in that form makes nativeCreate throw ModelLoadException.
 *   (initHuman then refuses a width or height above 1280.) Face size 256, performance version 3,
 *   no actions (the appendable list is "[]").
 * Audio: 16 kHz, 16-bit little-endian, mono PCM. It is used only between nativeStart and
 *   nativeStop (paused or not, muted or not; the stand-in keeps no queue). Every 640 samples
 *   (40 ms) make one frame, whose render time is 10 + 40 * level ms, level = RMS / 32768 of the
 *   frame's samples (at most 1): silence gives 10 ms, a full-scale square wave 50 ms, a square
 *   wave of amplitude 16384 30 ms.
 * Events, to the callback set by nativeSetEventCallback, for each nativeAppendAudioData call:
 *   10001 (msg: the audio id) when it brings the first frames since nativeStart, nativeStop or
 *   the last 10002; then 50000 with this JSON (times in ms, "total" since nativeStart, "last"
 *   for this call's frames):
 *     {"model_name": <name of the human model directory>, "total_frame_count", "total_avg_time",
 *      "total_max_time", "total_min_time", "last_frame_count", "last_avg_time", "last_max_time",
 *      "last_min_time", "frame_width", "frame_height", "surface_attached", "surface_width",
 *      "surface_height"};
 *   then 10002 (msg: the audio id) when endFlag is set and a 10001 was sent. nativeInterrupt sends
 *   10002 ("interrupted") for an utterance under way and returns true, else returns false.
 * Events are delivered on the calling thread (the SDK's VH-Audio thread), which is already
 * attached to the VM, and never under a lock: the callback may call nativeStop or nativeDestroy,
 * and then the call's remaining events are dropped.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define FN(name) Java_com_tencent_virtualhuman_12d_1sdk_CalveNoController_##name
#define MODEL_LOAD_EXCEPTION "com/tencent/virtualhuman_2d_sdk/exceptions/ModelLoadException"
#define FRAME_SAMPLES 640
#define DEFAULT_WIDTH 720
#define DEFAULT_HEIGHT 1280
#define FACE_SIZE 256
#define PERFORMANCE_VERSION 3

typedef struct engine {
    struct engine *next;
    jlong id;
    int refs; /* one for the table, one per call under way */
    int destroyed;
    jobject callback; /* global references or NULL */
    jobject surface;
    int surface_width, surface_height;
    int width, height, scale_mode, muted;
    int skip_frame_interval, dual_gen, keep_silence;
    int started, paused, speaking;
    unsigned run; /* changes at every start, stop and destroy */
    long long running_ms, resumed_at;
    long total_frames;
    double total_sum, total_max, total_min;
    char model_name[128];
} engine;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static engine *engines;
static jlong next_id = 1;
static int log_level = 3;

static long long now_ms(void) {
    struct timespec ts;
    clock_gettime(CLOCK_MONOTONIC, &ts);
    return (long long) ts.tv_sec * 1000 + ts.tv_nsec / 1000000;
}

/* Caller holds the lock. */
static engine *find(jlong id) {
    for (engine *e = engines; e; e = e->next)
        if (e->id == id) return e;
    return NULL;
}

static engine *acquire(jlong id) {
    pthread_mutex_lock(&lock);
    engine *e = find(id);
    if (e) e->refs++;
    pthread_mutex_unlock(&lock);
    return e;
}

static void release(JNIEnv *env, engine *e) {
    pthread_mutex_lock(&lock);
    int last = --e->refs == 0;
    pthread_mutex_unlock(&lock);
    if (!last) return;
    if (e->callback) (*env)->DeleteGlobalRef(env, e->callback);
    if (e->surface) (*env)->DeleteGlobalRef(env, e->surface);
    free(e);
}

static void throw_model_load(JNIEnv *env, const char *what, const char *path) {
    char msg[1200];
    snprintf(msg, sizeof msg, "%s: %s", what, path ? path : "(null)");
    jclass cls = (*env)->FindClass(env, MODEL_LOAD_EXCEPTION);
    if (cls) (*env)->ThrowNew(env, cls, msg);
}

static int is_dir(const char *path) {
    struct stat st;
    return path && stat(path, &st) == 0 && S_ISDIR(st.st_mode);
}

/* Calls onEvent unless the engine was stopped or destroyed since `run`; 0 means stop sending. */
static int emit(JNIEnv *env, engine *e, unsigned run, int id, const char *msg) {
    pthread_mutex_lock(&lock);
    int live = !e->destroyed && e->run == run;
    jobject cb = live && e->callback ? (*env)->NewLocalRef(env, e->callback) : NULL;
    pthread_mutex_unlock(&lock);
    if (!live) return 0;
    if (log_level >= 4) fprintf(stderr, "calveno stand-in: event %d %s\n", id, msg);
    if (!cb) return 1;
    jclass cls = (*env)->GetObjectClass(env, cb);
    jmethodID on_event = (*env)->GetMethodID(env, cls, "onEvent", "(ILjava/lang/String;)V");
    jstring text = (*env)->NewStringUTF(env, msg);
    if (on_event && text) (*env)->CallVoidMethod(env, cb, on_event, (jint) id, text);
    if ((*env)->ExceptionCheck(env)) (*env)->ExceptionClear(env);
    (*env)->DeleteLocalRef(env, text);
    (*env)->DeleteLocalRef(env, cls);
    (*env)->DeleteLocalRef(env, cb);
    return 1;
}

JNIEXPORT void JNICALL FN(nativeSetLogLevel)(JNIEnv *env, jclass cls, jint level) {
    log_level = level;
}

JNIEXPORT jstring JNICALL FN(nativeGetVersion)(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "calveno-stand-in-1.0");
}

JNIEXPORT jlong JNICALL FN(nativeCreate)(JNIEnv *env, jclass cls, jstring common_path, jstring human_path,
                                         jint skip_frame_interval, jboolean dual_gen, jboolean keep_silence) {
    const char *common = common_path ? (*env)->GetStringUTFChars(env, common_path, NULL) : NULL;
    const char *human = human_path ? (*env)->GetStringUTFChars(env, human_path, NULL) : NULL;
    engine *e = NULL;
    int width = DEFAULT_WIDTH, height = DEFAULT_HEIGHT;
    if (!is_dir(common)) {
        throw_model_load(env, "common model directory not found", common);
        goto out;
    }
    if (!is_dir(human)) {
        throw_model_load(env, "human model directory not found", human);
        goto out;
    }
    char file[1100];
    snprintf(file, sizeof file, "%s/frame_size.txt", human);
    FILE *f = fopen(file, "r");
    if (f) {
        int ok = fscanf(f, "%d x %d", &width, &height) == 2 && width > 0 && height > 0;
        fclose(f);
        if (!ok) {
            throw_model_load(env, "frame_size.txt must hold <width>x<height>", file);
            goto out;
        }
    }
    e = calloc(1, sizeof *e);
    e->refs = 1;
    e->width = width;
    e->height = height;
    e->skip_frame_interval = skip_frame_interval;
    e->dual_gen = dual_gen;
    e->keep_silence = keep_silence;
    size_t end = strlen(human);
    while (end > 1 && human[end - 1] == '/') end--;
    size_t start = end;
    while (start > 0 && human[start - 1] != '/') start--;
    size_t n = 0;
    for (size_t i = start; i < end && n < sizeof e->model_name - 1; i++) {
        unsigned char c = (unsigned char) human[i];
        /* plain ASCII only, so the name needs no escaping in JSON or modified UTF-8 */
        e->model_name[n++] = c >= 0x20 && c < 0x7f && c != '"' && c != '\\' ? (char) c : '_';
    }
    pthread_mutex_lock(&lock);
    e->id = next_id++;
    e->next = engines;
    engines = e;
    pthread_mutex_unlock(&lock);
out:
    if (common) (*env)->ReleaseStringUTFChars(env, common_path, common);
    if (human) (*env)->ReleaseStringUTFChars(env, human_path, human);
    return e ? e->id : 0;
}

JNIEXPORT void JNICALL FN(nativeDestroy)(JNIEnv *env, jclass cls, jlong handle) {
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    if (e) {
        for (engine **p = &engines; *p; p = &(*p)->next) {
            if (*p == e) {
                *p = e->next;
                break;
            }
        }
        e->destroyed = 1;
        e->started = 0;
        e->run++;
    }
    pthread_mutex_unlock(&lock);
    if (e) release(env, e); /* the table's reference */
}

JNIEXPORT void JNICALL FN(nativeSetEventCallback)(JNIEnv *env, jclass cls, jlong handle, jobject callback) {
    jobject ref = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    jobject old = e ? e->callback : ref;
    if (e) e->callback = ref;
    pthread_mutex_unlock(&lock);
    if (old) (*env)->DeleteGlobalRef(env, old);
}

JNIEXPORT void JNICALL FN(nativeAttachSurface)(JNIEnv *env, jclass cls, jlong handle, jobject surface) {
    jobject ref = surface ? (*env)->NewGlobalRef(env, surface) : NULL;
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    jobject old = e ? e->surface : ref;
    if (e) {
        e->surface = ref;
        e->surface_width = e->surface_height = 0;
    }
    pthread_mutex_unlock(&lock);
    if (old) (*env)->DeleteGlobalRef(env, old);
}

JNIEXPORT void JNICALL FN(nativeDetachSurface)(JNIEnv *env, jclass cls, jlong handle) {
    FN(nativeAttachSurface)(env, cls, handle, NULL);
}

JNIEXPORT void JNICALL FN(nativeSurfaceChanged)(JNIEnv *env, jclass cls, jlong handle, jint width, jint height) {
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    if (e && e->surface) {
        e->surface_width = width;
        e->surface_height = height;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jboolean JNICALL FN(nativeStart)(JNIEnv *env, jclass cls, jlong handle) {
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    if (e && !e->started) {
        e->started = 1;
        e->paused = e->speaking = 0;
        e->run++;
        e->running_ms = 0;
        e->resumed_at = now_ms();
        e->total_frames = 0;
        e->total_sum = e->total_max = e->total_min = 0;
    }
    pthread_mutex_unlock(&lock);
    return e ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT void JNICALL FN(nativeStop)(JNIEnv *env, jclass cls, jlong handle) {
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    if (e && e->started) {
        if (!e->paused) e->running_ms += now_ms() - e->resumed_at;
        e->started = e->paused = e->speaking = 0;
        e->run++;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(nativePause)(JNIEnv *env, jclass cls, jlong handle) {
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    if (e && e->started && !e->paused) {
        e->running_ms += now_ms() - e->resumed_at;
        e->paused = 1;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(nativeResume)(JNIEnv *env, jclass cls, jlong handle) {
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    if (e && e->started && e->paused) {
        e->resumed_at = now_ms();
        e->paused = 0;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL FN(nativeGetRunningDurationMs)(JNIEnv *env, jclass cls, jlong handle) {
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    long long ms = 0;
    if (e) ms = e->running_ms + (e->started && !e->paused ? now_ms() - e->resumed_at : 0);
    pthread_mutex_unlock(&lock);
    return ms;
}

JNIEXPORT void JNICALL FN(nativeSetScaleMode)(JNIEnv *env, jclass cls, jlong handle, jint mode) {
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    if (e) e->scale_mode = mode;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL FN(nativeSetMuted)(JNIEnv *env, jclass cls, jlong handle, jboolean muted) {
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    if (e) e->muted = muted;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT jlong JNICALL FN(nativeGetFrameSize)(JNIEnv *env, jclass cls, jlong handle) {
    pthread_mutex_lock(&lock);
    engine *e = find(handle);
    jlong size = e ? ((jlong) e->width << 32) | (jlong) (unsigned) e->height : 0;
    pthread_mutex_unlock(&lock);
    return size;
}

JNIEXPORT jint JNICALL FN(nativeGetHumanFaceSize)(JNIEnv *env, jclass cls, jlong handle) {
    pthread_mutex_lock(&lock);
    jint size = find(handle) ? FACE_SIZE : 0;
    pthread_mutex_unlock(&lock);
    return size;
}

JNIEXPORT jint JNICALL FN(nativeGetPerformanceVersion)(JNIEnv *env, jclass cls, jlong handle) {
    pthread_mutex_lock(&lock);
    jint version = find(handle) ? PERFORMANCE_VERSION : 0;
    pthread_mutex_unlock(&lock);
    return version;
}

JNIEXPORT void JNICALL FN(nativeAppendAction)(JNIEnv *env, jclass cls, jlong handle, jstring name, jlong timestamp) {
    /* The stand-in knows no actions (see nativeGetAppendableActionList) and draws nothing. */
}

JNIEXPORT jstring JNICALL FN(nativeGetAppendableActionList)(JNIEnv *env, jclass cls, jlong handle) {
    return (*env)->NewStringUTF(env, "[]"); /* the stand-in knows no actions */
}

static const char *audio_id(JNIEnv *env, jstring id) {
    return id ? (*env)->GetStringUTFChars(env, id, NULL) : NULL;
}

JNIEXPORT void JNICALL FN(nativeAppendAudioData)(JNIEnv *env, jclass cls, jlong handle, jbyteArray pcm,
                                                  jboolean end_flag, jstring id) {
    engine *e = acquire(handle);
    if (!e) return;
    jsize bytes = pcm ? (*env)->GetArrayLength(env, pcm) : 0;
    jbyte *data = bytes > 0 ? malloc(bytes) : NULL;
    if (data) (*env)->GetByteArrayRegion(env, pcm, 0, bytes, data);
    long samples = bytes / 2, frames = (samples + FRAME_SAMPLES - 1) / FRAME_SAMPLES;
    double last_sum = 0, last_max = 0, last_min = 0;
    for (long f = 0; f < frames; f++) {
        long first = f * FRAME_SAMPLES, count = samples - first < FRAME_SAMPLES ? samples - first : FRAME_SAMPLES;
        double squares = 0;
        for (long i = first; i < first + count; i++) {
            const unsigned char *b = (const unsigned char *) data + 2 * i;
            double s = (short) (b[0] | b[1] << 8);
            squares += s * s;
        }
        double level = sqrt(squares / count) / 32768.0;
        double ms = 10.0 + 40.0 * (level < 1.0 ? level : 1.0);
        last_sum += ms;
        if (f == 0 || ms > last_max) last_max = ms;
        if (f == 0 || ms < last_min) last_min = ms;
    }
    free(data);

    char json[1024];
    int send_start = 0, send_stop = 0;
    pthread_mutex_lock(&lock);
    unsigned run = e->run;
    int live = e->started && !e->destroyed;
    if (live && frames > 0) {
        send_start = !e->speaking;
        e->speaking = 1;
        if (e->total_frames == 0 || last_max > e->total_max) e->total_max = last_max;
        if (e->total_frames == 0 || last_min < e->total_min) e->total_min = last_min;
        e->total_frames += frames;
        e->total_sum += last_sum;
        snprintf(json, sizeof json,
                 "{\"model_name\":\"%s\",\"total_frame_count\":%ld,\"total_avg_time\":%.3f,"
                 "\"total_max_time\":%.3f,\"total_min_time\":%.3f,\"last_frame_count\":%ld,"
                 "\"last_avg_time\":%.3f,\"last_max_time\":%.3f,\"last_min_time\":%.3f,"
                 "\"frame_width\":%d,\"frame_height\":%d,\"surface_attached\":%s,"
                 "\"surface_width\":%d,\"surface_height\":%d}",
                 e->model_name, e->total_frames, e->total_sum / e->total_frames, e->total_max,
                 e->total_min, frames, last_sum / frames, last_max, last_min, e->width, e->height,
                 e->surface ? "true" : "false", e->surface_width, e->surface_height);
    }
    if (live && end_flag && e->speaking) {
        e->speaking = 0;
        send_stop = 1;
    }
    pthread_mutex_unlock(&lock);

    const char *ids = audio_id(env, id);
    const char *msg = ids ? ids : "";
    if ((!send_start || emit(env, e, run, 10001, msg)) && (!live || frames == 0 || emit(env, e, run, 50000, json))
        && send_stop)
        emit(env, e, run, 10002, msg);
    if (ids) (*env)->ReleaseStringUTFChars(env, id, ids);
    release(env, e);
}

JNIEXPORT jboolean JNICALL FN(nativeInterrupt)(JNIEnv *env, jclass cls, jlong handle) {
    engine *e = acquire(handle);
    if (!e) return JNI_FALSE;
    pthread_mutex_lock(&lock);
    int send = e->started && e->speaking;
    e->speaking = 0;
    unsigned run = e->run;
    pthread_mutex_unlock(&lock);
    if (send) emit(env, e, run, 10002, "interrupted");
    release(env, e);
    return send ? JNI_TRUE : JNI_FALSE;
}
