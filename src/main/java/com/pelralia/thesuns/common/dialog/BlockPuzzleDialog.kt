package com.pelralia.thesuns.common.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import app.data.store.PlainRepo
import app.rx2.createIoMainTransformer
import com.google.gson.Gson
import com.pelralia.thesuns.R
import com.pelralia.thesuns.mvp.model.bean.CaptchaCheckIt
import com.pelralia.thesuns.mvp.model.bean.CaptchaCheckOt
import com.pelralia.thesuns.mvp.model.bean.CaptchaGetIt
import com.pelralia.thesuns.mvp.model.bean.CaptchaGetOt

import io.reactivex.disposables.CompositeDisposable

import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * Slider captcha shown before an SMS code is sent. It fetches a picture with a gap and the
 * missing piece (captcha/get); the user slides the piece into the gap and the position is sent
 * for checking (captcha/check). When it fits, the dialog closes and reports the verification
 * string (token---point, encrypted with the captcha's key) to the OnResultsListener; when it does
 * not, a new picture is fetched.
 */
class BlockPuzzleDialog(context: Context) : Dialog(context, R.style.MyDialog) {

    interface OnResultsListener {
        fun onResultsClick(result: String)
    }

    private var resultsListener: OnResultsListener? = null
    private val disposables = CompositeDisposable()
    private val repo by lazy { PlainRepo() }

    private lateinit var bgIv: ImageView
    private lateinit var pieceIv: ImageView
    private lateinit var slider: SeekBar
    private lateinit var tipTv: TextView

    private var token = ""
    private var secretKey = ""
    private var bgBitmap: Bitmap? = null

    fun setOnResultsListener(listener: OnResultsListener) {
        resultsListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_block_puzzle)
        bgIv = findViewById(R.id.puzzleBgIv)
        pieceIv = findViewById(R.id.puzzlePieceIv)
        tipTv = findViewById(R.id.puzzleTipTv)
        slider = findViewById(R.id.puzzleSb)
        slider.max = SLIDER_MAX
        slider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                pieceIv.translationX = progress.toFloat() / SLIDER_MAX * (bgIv.width - pieceIv.width)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                checkPosition()
            }
        })
    }

    override fun show() {
        super.show()
        loadCaptcha()
    }

    override fun onStop() {
        disposables.clear()
        super.onStop()
    }

    private fun loadCaptcha() {
        slider.progress = 0
        slider.isEnabled = false
        tipTv.setText(R.string.puzzle_tip)
        disposables.add(repo.myService.getCaptcha(CaptchaGetOt(CAPTCHA_TYPE))
            .compose(createIoMainTransformer<CaptchaGetIt>())
            .subscribe({ answer ->
                val data = answer.data.repData
                val background = decode(data?.originalImageBase64)
                val piece = decode(data?.jigsawImageBase64)
                if (data == null || background == null || piece == null) {
                    tipTv.setText(R.string.net_error)
                    return@subscribe
                }
                token = data.token.orEmpty()
                secretKey = data.secretKey.orEmpty()
                bgBitmap = background
                bgIv.setImageBitmap(background)
                pieceIv.setImageBitmap(piece)
                pieceIv.translationX = 0f
                slider.isEnabled = true
            }, {
                tipTv.setText(R.string.net_error)
            }))
    }

    /** Sends where the piece was dropped, in the picture's own pixels. */
    private fun checkPosition() {
        val background = bgBitmap ?: return
        if (bgIv.width == 0) return
        slider.isEnabled = false
        val x = pieceIv.translationX * background.width / bgIv.width
        val point = Gson().toJson(mapOf("x" to x.toDouble(), "y" to 5.0))
        val pointJson = encrypt(point)
        disposables.add(repo.myService.checkCaptcha(CaptchaCheckOt(CAPTCHA_TYPE, pointJson, token))
            .compose(createIoMainTransformer<CaptchaCheckIt>())
            .subscribe({ answer ->
                if (answer.data.success == true) {
                    val verification = encrypt("$token---$point")
                    dismiss()
                    resultsListener?.onResultsClick(verification)
                } else {
                    loadCaptcha()
                    tipTv.setText(R.string.puzzle_failed)
                }
            }, {
                slider.isEnabled = true
                tipTv.setText(R.string.net_error)
            }))
    }

    private fun decode(base64: String?): Bitmap? {
        if (base64.isNullOrEmpty()) return null
        val bytes = Base64.decode(base64, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

    /** AES (ECB, PKCS5) with the captcha's key, Base64; the text as it is when there is no key. */
    private fun encrypt(text: String): String {
        if (secretKey.isEmpty()) return text
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(secretKey.toByteArray(), "AES"))
        return Base64.encodeToString(cipher.doFinal(text.toByteArray()), Base64.NO_WRAP)
    }

    companion object {
        private const val CAPTCHA_TYPE = "blockPuzzle"
        private const val SLIDER_MAX = 1000
    }
}
