// Falling rain streaks over the screen: columns of drops moving down with time (slower for a
// larger slow), tinted between the hue and gray, with alpha scaled by fadef.
#ifdef GL_ES
precision mediump float;
#endif
varying vec4 v_color;
varying vec2 v_texCoords;
uniform sampler2D u_texture;
uniform vec2 u_resolution;
uniform float time;
uniform float hue;
uniform float fadef;
uniform float slow;
uniform float gray;

float rand(float n) { return fract(sin(n * 12.9898) * 43758.5453); }

void main() {
    vec2 uv = gl_FragCoord.xy / u_resolution;
    float column = floor(uv.x * 160.0);
    float y = fract(uv.y * 1.5 + time * (1.0 + rand(column)) * 4.0 / slow + rand(column + 7.0));
    float streak = step(0.8, rand(column + 3.0)) * (1.0 - step(0.15, y)) * (1.0 - y / 0.15);
    vec3 tint = clamp(abs(fract(hue + vec3(0.0, 2.0, 1.0) / 3.0) * 6.0 - 3.0) - 1.0, 0.0, 1.0);
    vec3 rgb = mix(tint, vec3(gray), 0.5);
    vec4 c = v_color * texture2D(u_texture, v_texCoords);
    gl_FragColor = vec4(rgb, c.a * streak * fadef);
}
