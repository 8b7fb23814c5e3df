package app.main.core.repository.notify

abstract class BaseStrategy
