package com.welrozo.helper;

import com.welrozo.db.users.main.entity.User;
import com.welrozo.db.users.main.repository.UserRepository;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.JwsHeader;
import io.jsonwebtoken.JwtException;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.SigningKeyResolverAdapter;
import io.jsonwebtoken.security.Keys;

import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.BadCredentialsException;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

/**
 * Access and refresh tokens (HS256 JWTs). Each token is signed with a key derived from the user's
 * uuidSecurity, so clearing or renewing uuidSecurity voids every token the user holds. The subject
 * is the user name, the claim "roles" lists the user's roles (access tokens only) and the claim
 * "tokenType" tells access from refresh tokens. Lifetimes are Constants.TOKEN_EXPIRATION_TIME and
 * Constants.REFRESH_TOKEN_EXPIRATION_TIME, in milliseconds.
 */
@Component
public class JwtUtil {

	private static final Logger logger = LogManager.getLogger(JwtUtil.class);

	private static final String CLAIM_ROLES = "roles";
	private static final String CLAIM_TOKEN_TYPE = "tokenType";
	private static final String ACCESS_TOKEN = "access";
	private static final String REFRESH_TOKEN = "refresh";

	@Autowired
	private UserRepository userRepository;

	/**
	 * Finds the key a token was signed with: the one derived from the uuidSecurity of the user the
	 * token names.
	 */
	private final SigningKeyResolverAdapter userKeyResolver = new SigningKeyResolverAdapter() {
		// Runs before the signature is checked, so the subject is still unverified here. It only
		// selects the key, and a token naming another user fails verification with that user's
		// key.
		@Override
		public Key resolveSigningKey(JwsHeader header, Claims claims) {
			String username = claims.getSubject();
			if (!StringUtils.hasText(username)) {
				throw new BadCredentialsException("Token names no user");
			}
			Optional<User> user = userRepository.findByUsername(username);
			if (!user.isPresent()) {
				throw new UsernameNotFoundException("User not found with username: " + username);
			}
			// Refused here as BadCredentialsException; otherwise signingKey would throw
			// IllegalArgumentException for the blank value.
			if (!StringUtils.hasText(user.get().getUuidSecurity())) {
				throw new BadCredentialsException("No token is valid for user " + username);
			}
			return signingKey(user.get().getUuidSecurity());
		}
	};

	/**
	 * The secret must be the user's current uuidSecurity, or getClaimFromToken will not verify the
	 * token.
	 */
	public String generateToken(String username, List<String> roles, String secret) {
		return Jwts.builder()
				.setSubject(username)
				.claim(CLAIM_ROLES, roles)
				.claim(CLAIM_TOKEN_TYPE, ACCESS_TOKEN)
				.setIssuedAt(new Date())
				.setExpiration(new Date(System.currentTimeMillis() + Constants.TOKEN_EXPIRATION_TIME))
				.signWith(signingKey(secret), SignatureAlgorithm.HS256)
				.compact();
	}

	public String generateRefreshToken(String username, String secret) {
		return Jwts.builder()
				.setSubject(username)
				.claim(CLAIM_TOKEN_TYPE, REFRESH_TOKEN)
				.setIssuedAt(new Date())
				.setExpiration(new Date(System.currentTimeMillis() + Constants.REFRESH_TOKEN_EXPIRATION_TIME))
				.signWith(signingKey(secret), SignatureAlgorithm.HS256)
				.compact();
	}

	/**
	 * The user name of a token, after checking its signature with that user's key. An expired
	 * token throws ExpiredJwtException, an unknown user UsernameNotFoundException, a user without
	 * uuidSecurity BadCredentialsException, any other bad token a JwtException.
	 */
	public String getUsernameFromToken(String token) {
		return getClaimFromToken(token, Claims::getSubject);
	}

	/**
	 * As getUsernameFromToken; the token type is checked by validateRefreshToken.
	 */
	public String getUsernameFromRefreshToken(String token) {
		// Any validly signed token passes here, an access token as well as a refresh token.
		return getClaimFromToken(token, Claims::getSubject);
	}

	/**
	 * Applies the resolver to the claims of a token whose signature matches its user's key; throws
	 * as getUsernameFromToken does.
	 */
	public <T> T getClaimFromToken(String token, Function<Claims, T> claimsResolver) {
		// parseClaimsJws refuses unsigned tokens and checks the expiry, throwing
		// ExpiredJwtException.
		Claims claims = Jwts.parserBuilder()
				.setSigningKeyResolver(userKeyResolver)
				.build()
				.parseClaimsJws(token)
				.getBody();
		return claimsResolver.apply(claims);
	}

	/**
	 * True for an unexpired access token signed with the given secret.
	 */
	public boolean validateToken(String token, String secret) {
		return isValid(token, secret, ACCESS_TOKEN);
	}

	/**
	 * True for an unexpired refresh token signed with the given secret.
	 */
	public boolean validateRefreshToken(String token, String secret) {
		return isValid(token, secret, REFRESH_TOKEN);
	}

	private boolean isValid(String token, String secret, String tokenType) {
		// A blank token or secret gives false without parsing.
		if (!StringUtils.hasText(token) || !StringUtils.hasText(secret)) {
			return false;
		}
		try {
			Claims claims = Jwts.parserBuilder()
					.setSigningKey(signingKey(secret))
					.build()
					.parseClaimsJws(token)
					.getBody();
			// A token without tokenType gives null and fails, so an access token is never taken as
			// a refresh token, or the reverse.
			return tokenType.equals(claims.get(CLAIM_TOKEN_TYPE, String.class));
		} catch (JwtException | IllegalArgumentException e) {
			logger.warn("Token refused: {}", e.getMessage());
			return false;
		}
	}

	/**
	 * HS256 needs a 256-bit key, so the secret (of any length) is hashed with SHA-256.
	 */
	private static Key signingKey(String secret) {
		// A blank secret throws, so no token is ever signed or checked with an empty key.
		if (!StringUtils.hasText(secret)) {
			throw new IllegalArgumentException("No signing secret");
		}
		try {
			// Any secret hashes to 32 bytes (256 bits), the size hmacShaKeyFor needs for HS256.
			// Changing this derivation voids every issued token.
			return Keys.hmacShaKeyFor(MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("SHA-256 not available", e);
		}
	}
}
