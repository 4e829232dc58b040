/*
 * Stands in for the backend's slider-captcha pictures: a plain background with the slot at x and
 * the matching piece, as base64 PNG. Part of BackendStub.
 */
package stubs.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

object CaptchaImages {
    private const val WIDTH = 310
    private const val HEIGHT = 155
    private const val PIECE = 47
    private const val TOP = 54

    fun background(slotX: Int): String = png(WIDTH, HEIGHT) { g ->
        g.color = Color(0x9CC3E6)
        g.fillRect(0, 0, WIDTH, HEIGHT)
        g.color = Color(0x40000000, true)
        g.fillRect(slotX, TOP, PIECE, PIECE)
    }

    fun piece(): String = png(PIECE, HEIGHT) { g ->
        g.color = Color(0xF2C94C)
        g.fillRect(0, TOP, PIECE, PIECE)
    }

    private fun png(width: Int, height: Int, draw: (java.awt.Graphics2D) -> Unit): String {
        val image = BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB)
        val g = image.createGraphics()
        draw(g)
        g.dispose()
        val out = ByteArrayOutputStream()
        ImageIO.write(image, "png", out)
        return Base64.getEncoder().encodeToString(out.toByteArray())
    }
}
