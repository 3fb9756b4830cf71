/*
 * Stand-in for the phone's camera, a device that Robolectric has none of. CameraX is configured
 * (ProcessCameraProvider.configureInstance) with one back camera that sees a picture a test gives
 * it: a still capture (ImageCapture) gives that picture as a JPEG image, and image analysis
 * (ImageAnalysis) gets it as YUV_420_888 frames, one every FRAME_MS while the camera is open, so a
 * barcode or text on the picture can be read. The images reach CameraX's own pipelines through
 * image readers that this camera hands out (the ImageReaderProxyProvider option of its use-case
 * defaults, taken from camera2's); the preview shows nothing. The app's own camera code
 * (CameraCapture, the scanner) runs unchanged on top of it.
 */
package com.gallavo.stubs

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.media.Image
import android.util.Range
import android.util.Size
import android.view.Surface
import androidx.camera.camera2.internal.Camera2UseCaseConfigFactory
import androidx.camera.core.CameraIdentifier
import androidx.camera.core.CameraInfo
import androidx.camera.core.CameraSelector
import androidx.camera.core.CameraState
import androidx.camera.core.CameraXConfig
import androidx.camera.core.DynamicRange
import androidx.camera.core.ExposureState
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.FocusMeteringResult
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.ImageReaderProxyProvider
import androidx.camera.core.UseCase
import androidx.camera.core.ZoomState
import androidx.camera.core.concurrent.CameraCoordinator
import androidx.camera.core.impl.AttachedSurfaceInfo
import androidx.camera.core.impl.CameraCaptureCallback
import androidx.camera.core.impl.CameraCaptureResult
import androidx.camera.core.impl.CameraControlInternal
import androidx.camera.core.impl.CameraDeviceSurfaceManager
import androidx.camera.core.impl.CameraFactory
import androidx.camera.core.impl.CameraInfoInternal
import androidx.camera.core.impl.CameraInternal
import androidx.camera.core.impl.CaptureConfig
import androidx.camera.core.impl.Config
import androidx.camera.core.impl.ConstantObservable
import androidx.camera.core.impl.EncoderProfilesProvider
import androidx.camera.core.impl.ImageAnalysisConfig
import androidx.camera.core.impl.ImageCaptureConfig
import androidx.camera.core.impl.ImageReaderProxy
import androidx.camera.core.impl.LiveDataObservable
import androidx.camera.core.impl.MutableOptionsBundle
import androidx.camera.core.impl.Observable
import androidx.camera.core.impl.OptionsBundle
import androidx.camera.core.impl.Quirks
import androidx.camera.core.impl.SessionConfig
import androidx.camera.core.impl.StreamSpec
import androidx.camera.core.impl.StreamUseCase
import androidx.camera.core.impl.SurfaceConfig
import androidx.camera.core.impl.SurfaceStreamSpecQueryResult
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.Timebase
import androidx.camera.core.impl.UseCaseConfig
import androidx.camera.core.impl.UseCaseConfigFactory
import androidx.camera.core.impl.utils.ExifData
import androidx.camera.core.impl.utils.futures.Futures
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.google.common.util.concurrent.ListenableFuture
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * `StandInCamera.show(file)` (or `show(bitmap)`) before the app opens a camera: from then on every
 * capture gives that picture and analysis gets frames of it.
 */
object StandInCamera {
    @Volatile private var picture: Bitmap? = null

    private const val ID = "0"
    private const val FRAME_MS = 200L
    private var installed = false

    /** The camera sees the picture in [file]. */
    fun show(file: File) = show(BitmapFactory.decodeFile(file.path) ?: error("no picture at $file"))

    /** The camera sees [bitmap]. */
    fun show(bitmap: Bitmap) {
        picture = bitmap
        install()
    }

    /** Gives CameraX this camera; later calls do nothing. */
    @Synchronized
    private fun install() {
        if (installed) return
        installed = true
        // ExifInterface's static set-up, first run on CameraX's io thread when a capture is read, did
        // not finish there under Robolectric; run here first, it takes a moment.
        Class.forName("androidx.exifinterface.media.ExifInterface")
        ProcessCameraProvider.configureInstance(
            CameraXConfig.Builder()
                .setCameraFactoryProvider { _, _, _, _, _, _ -> Factory }
                .setDeviceSurfaceManagerProvider { _, _, _ -> Streams }
                .setUseCaseConfigFactoryProvider { ctx -> Defaults(Camera2UseCaseConfigFactory(ctx)) }
                .build(),
        )
    }

    private fun bitmap(): Bitmap = picture ?: error("StandInCamera.show was not called")

    /** The picture as a JPEG image carrying [tags]. */
    private fun jpeg(tags: TagBundle): ImageProxy {
        val b = bitmap()
        val bytes = ByteArrayOutputStream().also { b.compress(Bitmap.CompressFormat.JPEG, 92, it) }.toByteArray()
        return Frame(ImageFormat.JPEG, b.width, b.height, arrayOf(Plane(ByteBuffer.wrap(bytes), 0, 0)), tags)
    }

    /** The picture as a YUV frame: its luminance, with neutral colour planes. */
    private fun yuv(): ImageProxy {
        val b = bitmap()
        // An odd width or height loses its last column or row, so a 101×75 picture gives 100×74
        // frames (7400 luma bytes, 1850 per colour plane), while captures and the reported stream
        // size keep 101×75.
        val w = b.width - b.width % 2
        val h = b.height - b.height % 2
        val px = IntArray(w * h).also { b.getPixels(it, 0, w, 0, 0, w, h) }
        val y = ByteArray(w * h) { i ->
            val c = px[i]
            ((((c shr 16) and 255) * 299 + ((c shr 8) and 255) * 587 + (c and 255) * 114) / 1000).toByte()
        }
        // Both colour planes hold a flat 128, so analysis sees the picture in grey whatever its
        // colours, unlike a real camera's YUV frames.
        val chroma = { ByteBuffer.wrap(ByteArray(w * h / 4) { 128.toByte() }) }
        return Frame(ImageFormat.YUV_420_888, w, h, arrayOf(Plane(ByteBuffer.wrap(y), w, 1), Plane(chroma(), w / 2, 1), Plane(chroma(), w / 2, 1)), TagBundle.emptyBundle())
    }

    private class Plane(private val buffer: ByteBuffer, private val row: Int, private val pixel: Int) : ImageProxy.PlaneProxy {
        override fun getRowStride() = row
        override fun getPixelStride() = pixel
        override fun getBuffer(): ByteBuffer = buffer
    }

    private class Frame(
        private val format: Int, private val w: Int, private val h: Int,
        private val planes: Array<ImageProxy.PlaneProxy>, private val tags: TagBundle,
    ) : ImageProxy {
        private var crop = Rect(0, 0, w, h)
        private val info = object : ImageInfo {
            override fun getTagBundle() = tags
            // The timestamp is read afresh on each call, so one frame reports a new value each
            // time it is asked; a real image's timestamp is fixed when the image is taken.
            override fun getTimestamp() = System.nanoTime()
            override fun getRotationDegrees() = 0
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
        /**
         * Closing does nothing here, whereas a real ImageProxy releases its image on close; a
         * frame stays readable after close, and nothing limits how many frames are open.
         */
        override fun close() {}
        override fun getCropRect() = crop
        override fun setCropRect(rect: Rect?) { crop = rect ?: Rect(0, 0, w, h) }
        override fun getFormat() = format
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getPlanes() = planes
        override fun getImageInfo() = info
        /**
         * No android.media.Image backs these frames, so code that unwraps getImage gets null,
         * unlike images from camera2.
         */
        override fun getImage(): Image? = null
    }

    /** An image reader that CameraX's pipelines read; the camera puts images into it. */
    private class Reader(private val w: Int, private val h: Int, private val format: Int, private val max: Int) : ImageReaderProxy {
        private val images = ArrayDeque<ImageProxy>()
        private var listener: ImageReaderProxy.OnImageAvailableListener? = null
        private var executor: Executor? = null
        /**
         * Nothing drawn to this surface reaches the reader, unlike a real ImageReader; images
         * arrive only through put.
         */
        private val surface = Surface(SurfaceTexture(0))

        fun put(image: ImageProxy) {
            synchronized(images) { images.addLast(image); while (images.size > max) images.removeFirst() }
            val l = listener ?: return
            executor?.execute { l.onImageAvailable(this) }
        }

        override fun acquireLatestImage(): ImageProxy? = synchronized(images) { images.lastOrNull().also { images.clear() } }
        override fun acquireNextImage(): ImageProxy? = synchronized(images) { images.removeFirstOrNull() }
        override fun close() { readers.remove(this) }
        override fun getHeight() = h
        override fun getWidth() = w
        override fun getImageFormat() = format
        override fun getMaxImages() = max
        override fun getSurface() = surface
        override fun setOnImageAvailableListener(listener: ImageReaderProxy.OnImageAvailableListener, executor: Executor) {
            this.listener = listener; this.executor = executor
        }
        override fun clearOnImageAvailableListener() { listener = null }
    }

    private val readers = java.util.concurrent.CopyOnWriteArrayList<Reader>()
    private val provider = ImageReaderProxyProvider { w, h, format, depth, _ -> Reader(w, h, format, depth.coerceAtLeast(1)).also { readers += it } }

    /** camera2's use-case defaults, with this camera's image readers. */
    private class Defaults(private val base: UseCaseConfigFactory) : UseCaseConfigFactory {
        override fun getConfig(type: UseCaseConfigFactory.CaptureType, mode: Int): Config {
            val c = MutableOptionsBundle.from(base.getConfig(type, mode) ?: OptionsBundle.emptyBundle())
            if (type == UseCaseConfigFactory.CaptureType.IMAGE_CAPTURE) c.insertOption(ImageCaptureConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, provider)
            if (type == UseCaseConfigFactory.CaptureType.IMAGE_ANALYSIS) c.insertOption(ImageAnalysisConfig.OPTION_IMAGE_READER_PROXY_PROVIDER, provider)
            return OptionsBundle.from(c)
        }
    }

    /** Every use case gets the picture's size. */
    private object Streams : CameraDeviceSurfaceManager {
        /**
         * Every stream is reported as a private-format, preview-sized surface, whatever format and
         * size are asked for.
         */
        override fun transformSurfaceConfig(mode: Int, id: String, format: Int, size: Size, use: StreamUseCase): SurfaceConfig =
            SurfaceConfig.create(SurfaceConfig.ConfigType.PRIV, SurfaceConfig.ConfigSize.PREVIEW)

        override fun getSuggestedStreamSpecs(
            mode: Int, id: String, attached: List<AttachedSurfaceInfo>, configs: Map<UseCaseConfig<*>, List<Size>>,
            preview: Boolean, ultraHdr: Boolean, feature: Boolean, strict: Boolean,
        ): SurfaceStreamSpecQueryResult {
            val size = bitmap().let { Size(it.width, it.height) }
            return SurfaceStreamSpecQueryResult(configs.keys.associateWith { StreamSpec.builder(size).build() }, emptyMap(), 30)
        }

        override fun onCamerasUpdated(ids: List<String>) {}
    }

    private object Coordinator : CameraCoordinator {
        override fun getConcurrentCameraSelectors(): List<List<CameraSelector>> = emptyList()
        override fun getActiveConcurrentCameraInfos(): List<CameraInfo> = emptyList()
        override fun setActiveConcurrentCameraInfos(infos: List<CameraInfo>) {}
        override fun getPairedConcurrentCameraId(id: String): String? = null
        override fun getCameraOperatingMode() = CameraCoordinator.CAMERA_OPERATING_MODE_SINGLE
        override fun setCameraOperatingMode(mode: Int) {}
        override fun addListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun removeListener(listener: CameraCoordinator.ConcurrentCameraModeListener) {}
        override fun shutdown() {}
        override fun onCamerasUpdated(ids: List<String>) {}
    }

    private object Factory : CameraFactory {
        override fun getCamera(id: String): CameraInternal = Device
        override fun getAvailableCameraIds() = setOf(ID)
        override fun getCameraCoordinator(): CameraCoordinator = Coordinator
        override fun getCameraManager(): Any? = null
        override fun getCameraPresenceSource(): Observable<List<CameraIdentifier>> = ConstantObservable.withValue(listOf(CameraIdentifier.create(ID)))
        override fun onCameraIdsUpdated(ids: List<String>) {}
    }

    /** The back camera: open while bound, streaming analysis frames from its own thread. */
    private object Device : CameraInternal {
        private val state = LiveDataObservable<CameraInternal.State>().apply { postValue(CameraInternal.State.CLOSED) }
        private val timer = Executors.newSingleThreadScheduledExecutor { Thread(it, "StandInCamera").apply { isDaemon = true } }
        private var stream: ScheduledFuture<*>? = null

        @Synchronized
        override fun open() {
            if (stream != null) return
            state.postValue(CameraInternal.State.OPEN)
            stream = timer.scheduleWithFixedDelay({
                readers.filter { it.imageFormat == ImageFormat.YUV_420_888 }.forEach { it.put(yuv()) }
            }, FRAME_MS, FRAME_MS, TimeUnit.MILLISECONDS)
        }

        @Synchronized
        override fun close() {
            stream?.cancel(false)
            stream = null
            state.postValue(CameraInternal.State.CLOSED)
        }

        override fun release(): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun getCameraState(): Observable<CameraInternal.State> = state
        private val attached = HashSet<UseCase>()

        /** As camera2's camera does, attaching opens the camera and starts the use cases' session. */
        override fun attachUseCases(useCases: Collection<UseCase>) {
            attached += useCases
            open()
            useCases.forEach { it.onSessionStart(); it.onCameraControlReady() }
        }

        override fun detachUseCases(useCases: Collection<UseCase>) {
            useCases.forEach { it.onSessionStop() }
            attached -= useCases.toSet()
            if (attached.isEmpty()) close()
        }
        override fun getCameraControlInternal(): CameraControlInternal = Control
        override fun getCameraInfoInternal(): CameraInfoInternal = Info
        override fun onUseCaseActive(useCase: UseCase) {}
        override fun onUseCaseInactive(useCase: UseCase) {}
        override fun onUseCaseUpdated(useCase: UseCase) {}
        override fun onUseCaseReset(useCase: UseCase) {}
    }

    /** Still captures put the picture into the capture's reader. */
    private object Control : CameraControlInternal {
        private var flash = 2
        override fun getFlashMode() = flash
        override fun setFlashMode(mode: Int) { flash = mode }
        override fun addZslConfig(builder: SessionConfig.Builder) {}
        override fun clearZslConfig() {}
        override fun setZslDisabledByUserCaseConfig(disabled: Boolean) {}
        override fun isZslDisabledByByUserCaseConfig() = true
        /**
         * The flash mode and flash type are ignored, and the capture callbacks run at once on the
         * caller's thread, so each capture has completed before the returned future is handed
         * back.
         */
        override fun submitStillCaptureRequests(configs: List<CaptureConfig>, mode: Int, flashType: Int): ListenableFuture<List<Void?>> {
            for (c in configs) {
                c.cameraCaptureCallbacks.forEach { it.onCaptureStarted(c.id) }
                readers.filter { it.imageFormat == ImageFormat.JPEG }.forEach { it.put(jpeg(c.tagBundle)) }
                c.cameraCaptureCallbacks.forEach { it.onCaptureCompleted(c.id, CameraCaptureResult.EmptyCameraCaptureResult()) }
            }
            return Futures.immediateFuture(configs.map { null })
        }
        override fun getSessionConfig(): SessionConfig = SessionConfig.defaultEmptySessionConfig()
        override fun addInteropConfig(config: Config) {}
        override fun clearInteropConfig() {}
        override fun getInteropConfig(): Config = OptionsBundle.emptyBundle()
        override fun enableTorch(torch: Boolean): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun startFocusAndMetering(action: FocusMeteringAction): ListenableFuture<FocusMeteringResult> =
            Futures.immediateFuture(FocusMeteringResult.emptyInstance())
        override fun cancelFocusAndMetering(): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setZoomRatio(ratio: Float): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setLinearZoom(zoom: Float): ListenableFuture<Void> = Futures.immediateFuture(null)
        override fun setExposureCompensationIndex(value: Int): ListenableFuture<Int> = Futures.immediateFuture(0)
    }

    private object Info : CameraInfoInternal {
        override fun getCameraId() = ID
        override fun getCameraCharacteristics(): Any = Unit
        override fun getPhysicalCameraCharacteristics(id: String): Any? = null
        override fun addSessionCaptureCallback(executor: Executor, callback: CameraCaptureCallback) {}
        override fun removeSessionCaptureCallback(callback: CameraCaptureCallback) {}
        override fun getCameraQuirks() = Quirks(emptyList())
        override fun getEncoderProfilesProvider(): EncoderProfilesProvider = EncoderProfilesProvider.EMPTY
        override fun getTimebase() = Timebase.UPTIME
        override fun getSupportedOutputFormats() = setOf(ImageFormat.JPEG, ImageFormat.YUV_420_888, ImageFormat.PRIVATE)
        override fun getSupportedResolutions(format: Int) = listOf(bitmap().let { Size(it.width, it.height) })
        override fun getSupportedHighResolutions(format: Int) = emptyList<Size>()
        override fun getSupportedDynamicRanges() = setOf(DynamicRange.SDR)
        override fun isHighSpeedSupported() = false
        override fun getSupportedHighSpeedFrameRateRanges() = emptySet<Range<Int>>()
        override fun getSupportedHighSpeedFrameRateRangesFor(size: Size) = emptySet<Range<Int>>()
        override fun getSupportedHighSpeedResolutions() = emptyList<Size>()
        override fun getSupportedHighSpeedResolutionsFor(range: Range<Int>) = emptyList<Size>()
        override fun getSensorRect() = bitmap().let { Rect(0, 0, it.width, it.height) }
        override fun isPreviewStabilizationSupported() = false
        override fun isVideoStabilizationSupported() = false
        override fun getSensorRotationDegrees() = 0
        override fun getSensorRotationDegrees(relativeRotation: Int) = 0
        override fun hasFlashUnit() = false
        override fun getTorchState(): LiveData<Int> = MutableLiveData(0)
        override fun getZoomState(): LiveData<ZoomState> = MutableLiveData()
        override fun getExposureState(): ExposureState = object : ExposureState {
            override fun getExposureCompensationIndex() = 0
            override fun getExposureCompensationRange() = Range(0, 0)
            override fun getExposureCompensationStep() = android.util.Rational(1, 1)
            override fun isExposureCompensationSupported() = false
        }
        /**
         * This LiveData never gets a value, so observers of CameraInfo.getCameraState see neither
         * OPEN nor CLOSED, unlike CameraX's camera info; only Device's internal state changes.
         */
        override fun getCameraState(): LiveData<CameraState> = MutableLiveData()
        override fun getImplementationType() = CameraInfo.IMPLEMENTATION_TYPE_FAKE
        override fun getCameraSelector(): CameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        override fun getLensFacing() = CameraSelector.LENS_FACING_BACK
    }
}
