package app.main.core.recharge.model

/** The tips shown with a recharge prompt: none beyond the prompt's own. */
class RechargeOptions
