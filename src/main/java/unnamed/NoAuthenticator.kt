package unnamed

class NoAuthenticator : Authenticator {
    /**
     * Always returns null, offering no credentials for any response.
     */
    override fun authenticate(request: Request2?, response: Response2): Credentials? = null
}
