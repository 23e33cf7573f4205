/*
 * Stand-in for the app's native encoder library, libdeclove: instead of a bundled ffmpeg build it
 * runs the system's ffmpeg program with the same command-line arguments and returns its exit
 * status.
 */
#include <jni.h>
#include <stdlib.h>
#include <fcntl.h>
#include <unistd.h>
#include <sys/wait.h>

JNIEXPORT jint JNICALL
Java_com_video_love_slideshow_dec_Lovevideomakerdecember_declove(JNIEnv *env, jclass clazz, jobjectArray args)
{
    jsize count = (*env)->GetArrayLength(env, args);
    char **argv = calloc(count + 1, sizeof(char *));
    jstring *strings = calloc(count, sizeof(jstring));
    int status = -1;
    pid_t pid;
    jsize i;

    /* args[0] is the program name the encoder was called by; ffmpeg gets its own. */
    argv[0] = "ffmpeg";
    for (i = 1; i < count; i++) {
        strings[i] = (jstring) (*env)->GetObjectArrayElement(env, args, i);
        argv[i] = (char *) (*env)->GetStringUTFChars(env, strings[i], NULL);
    }

    pid = fork();
    if (pid == 0) {
        /* ffmpeg reads keys from standard input; give it none. */
        int devnull = open("/dev/null", O_RDONLY);
        dup2(devnull, 0);
        execvp("ffmpeg", argv);
        _exit(127);
    }
    if (pid > 0) {
        waitpid(pid, &status, 0);
        status = WIFEXITED(status) ? WEXITSTATUS(status) : -1;
    }

    for (i = 1; i < count; i++) {
        (*env)->ReleaseStringUTFChars(env, strings[i], argv[i]);
    }
    free(strings);
    free(argv);
    return status;
}
