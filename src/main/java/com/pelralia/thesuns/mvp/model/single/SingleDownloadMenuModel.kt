package com.pelralia.thesuns.mvp.model.single

import app.mvp.ServiceContainer

/**
 * Model of the single-product menu list and download screen: the REST services of
 * ServiceContainer, under its own type.
 */
class SingleDownloadMenuModel : ServiceContainer()
