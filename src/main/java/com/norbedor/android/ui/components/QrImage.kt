/*
 * Renders a QR image loaded from a URL, switching between a plated image, an error panel with a
 * retry button, and a centred spinner as the painter's state changes. The composable builds its
 * own Coil loader for the current Context. That loader fetches over OkHttp with the disk cache off
 * and is shut down when the composable leaves. A retry counter feeds both the remembered request
 * and its memory cache key, so pressing retry in the error panel bumps the counter and rebuilds
 * the request.
 */
package com.norbedor.android.ui.components

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import coil3.ImageLoader
import coil3.Uri
import coil3.compose.AsyncImagePainter
import coil3.compose.SubcomposeAsyncImage
import coil3.compose.SubcomposeAsyncImageContent
import coil3.network.okhttp.OkHttpNetworkFetcherFactory
import coil3.request.CachePolicy
import coil3.request.ImageRequest
import com.norbedor.android.ui.R
import com.norbedor.android.ui.components.buttons.SecondaryButton
import com.norbedor.android.ui.theme.PaystackTheme
import com.norbedor.android.ui.theme.qrImageSize
import com.norbedor.android.ui.theme.shapes

/**
 * Shows a remote QR image, with a loading indicator while it loads and a retry option when
 * loading fails.
 */
@Composable
fun QrImage(
    url: String,
    contentDescription: String,
    modifier: Modifier = Modifier,
    size: Dp = PaystackTheme.dimensions.qrImageSize,
) {
    val context = LocalContext.current
    // Keyed on context, so a new loader is built only when the context changes; the effect below
    // is keyed on the loader, so the old one is shut down when that happens.
    val imageLoader = remember(context) { qrImageLoader(context) }

    // The loader is owned by this composable, so release it when it leaves the composition.
    DisposableEffect(imageLoader) {
        onDispose {
            imageLoader.shutdown()
        }
    }

    // Keyed on url, so a new url starts again at 0. For example, two retries on url A give keys
    // "A#0", "A#1" and "A#2"; switching to url B then starts at "B#0".
    var retryToken by remember(url) { mutableIntStateOf(0) }
    // The retry suffix gives each attempt its own memory cache entry, so a retry reloads the image.
    val request = remember(url, retryToken) {
        ImageRequest.Builder(context)
            .data(url)
            .memoryCacheKey("$url#$retryToken")
            .build()
    }

    // The size is applied to the outer image, and every branch below fills it, so the spinner, the
    // error panel and the loaded image all take the same square.
    SubcomposeAsyncImage(
        model = request,
        imageLoader = imageLoader,
        contentDescription = contentDescription,
        modifier = modifier.size(size),
    ) {
        // Collecting the painter's state makes this slot recompose on each transition. Any state
        // other than Success or Error, such as Empty or Loading, falls through to the spinner.
        when (painter.state.collectAsState().value) {
            is AsyncImagePainter.State.Success ->
                BrandMarkPlate(
                    modifier = Modifier.fillMaxSize(),
                    padding = PaystackTheme.dimensions.spacing.single,
                ) {
                    // Draws the loaded result through the image's own scope, named explicitly, so
                    // it fills the plate inside the plate's padding.
                    this@SubcomposeAsyncImage.SubcomposeAsyncImageContent(modifier = Modifier.fillMaxSize())
                }

            is AsyncImagePainter.State.Error ->
                QrImageError(
                    onRetry = { retryToken++ },
                    modifier = Modifier.fillMaxSize(),
                )

            else ->
                Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center,
                ) {
                    CircularProgressIndicator(color = PaystackTheme.colors.primaryColors.stackBlue)
                }
        }
    }
}

/**
 * Only reports the button press through onRetry; the retry counter and the reload live in the
 * caller.
 */
@Composable
private fun QrImageError(
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val colors = PaystackTheme.colors
    val spacing = PaystackTheme.dimensions.spacing
    Column(
        modifier =
            modifier
                .background(
                    color = colors.primaryColors.navy06,
                    shape = PaystackTheme.shapes.medium,
                ).border(
                    width = spacing.hairline,
                    color = colors.primaryColors.navy05,
                    shape = PaystackTheme.shapes.medium,
                ).padding(spacing.double),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Decorative icon with no content description; the message text below carries the meaning
        // for accessibility.
        Icon(
            painter = painterResource(R.drawable.pstk_ic_warning),
            contentDescription = null,
            tint = colors.feedbackColors.warning02,
        )
        Spacer(Modifier.height(spacing.single))
        Text(
            text = stringResource(R.string.pstk_qr_image_failed),
            style = PaystackTheme.typography.body.body14M,
            color = colors.primaryColors.navy02,
            textAlign = TextAlign.Center,
        )
        Spacer(Modifier.height(spacing.double))
        // The border and the content colour use the same green so the outlined button reads as one
        // accent.
        SecondaryButton(
            onClick = onRetry,
            border =
                BorderStroke(
                    width = spacing.hairline,
                    color = colors.secondaryColors.green02,
                ),
            colors =
                ButtonDefaults.outlinedButtonColors(
                    contentColor = colors.secondaryColors.green02,
                ),
            contentPadding =
                PaddingValues(
                    horizontal = spacing.double,
                    vertical = spacing.single,
                ),
        ) {
            Text(stringResource(R.string.pstk_qr_image_retry))
        }
    }
}

/**
 * With the disk cache disabled, images are kept only in the memory cache, which is why a retry
 * needs a fresh memory cache key to force a new fetch.
 */
private fun qrImageLoader(context: android.content.Context) =
    ImageLoader
        .Builder(context)
        .components {
            // Coil maps String data to a Uri before choosing a fetcher, so registering the OkHttp
            // fetcher for Uri also covers the url passed in as a String.
            add(OkHttpNetworkFetcherFactory(), Uri::class)
        }.diskCachePolicy(CachePolicy.DISABLED)
        .build()
